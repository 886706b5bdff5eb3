/*
 * Shows a form for reporting problems with one hotspot. onCreate reads the hotspot record and
 * coordinates from the launching intent, fills the site header, and sizes the label, checkbox and
 * flag arrays to the string array of problem texts. Checkbox clicks update checkedProblems and
 * hasChecked, and the feedback field carries a text watcher. updateSubmitButton enables submitting
 * only while hasChecked or hasFeedback is true. buildReportJson turns the checked indexes, the
 * feedback text, the client id and the coordinates into the report's JSON string; it reads the
 * feedback view, so it needs onCreate to have run first.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

public class HotspotReportActivity extends OpenMobileActivity {

	private final String logTag = "OM."+HotspotReportActivity.class.getSimpleName();
	Context activityContext;
    private Context appContext;	
    /**
     * Holds one flag per problem text, indexed like problemTexts and checkBoxes; onCheckboxClicked
     * writes these flags and buildReportJson reads them.
     */
    boolean [] checkedProblems;   
    private int problemCount;
    
    private ImageView siteIcon;
	private TextView siteNameView;
	private TextView addressView;	
	
	private TextView [] labelViews;
	private CheckBox [] checkBoxes;
	
	Button submitButton;
	EditText feedbackEdit;
	
	private String [] problemTexts;
	private String uid;
	
	/**
	 * Maps a checkbox index to the key sent in ProblemType; only indexes 0 to 3 have keys,
	 * matching the four ids handled in onCheckboxClicked.
	 */
	private static Map<Integer, String> problemKeys = new HashMap<Integer, String>();
	static {
		problemKeys.put(0, "no_hotspot_here");
		problemKeys.put(1, "hotspot_not_working");
		problemKeys.put(2, "wrong_address");
		problemKeys.put(3, "wrong_network_name");
	}
	
	private HotspotRecord hotspotRecord = null;
    private String latitude;
    private String longitude;	
	
	/**
	 * hasChecked is recomputed on every checkbox click; hasFeedback is package-visible, and the
	 * two together decide whether the submit button is enabled.
	 */
	private boolean hasChecked = false;
	boolean hasFeedback = false;
    	
    /**
     * Each helper gets a reference to this activity and is built with the instance, so it exists
     * before onCreate has found any view.
     */
    private TextWatcher feedbackWatcher = new HotspotReportTextWatcher(this);
    private OnFocusChangeListener focusListener = new HotspotReportFocusChangeListener(this);
    private OnClickListener checkClickListener = new HotspotReportEditTextListener(this);
    private OnClickListener submitClickListener = new HotspotReportSubmitListener(this);
    
	
	/**
	 * Needs submitButton to be set by onCreate; the dark text color marks the enabled state and
	 * the light one the disabled state.
	 */
	final void updateSubmitButton() {
		if (hasChecked || hasFeedback) {
			submitButton.setEnabled(true);
			submitButton.setTextColor(getResources().getColor(R.color.hsf_dark_txt_color));
		}
		else {
			submitButton.setEnabled(false);
			submitButton.setTextColor(getResources().getColor(R.color.hsf_light_txt_color));
		}		
	}
	
	final String buildReportJson() {
		JSONObject userHotspotReportJObject = new JSONObject();
		JSONArray problemTypes = new JSONArray();
		
		// Newlines become periods before trimming, so a two-line entry "slow" and "no signal " is
		// sent as "slow.no signal".
		String userFeedback =feedbackEdit.getText().toString().replace("\n", ".").trim();

		int i;
		// Only checked indexes are added, in index order; with boxes 1 and 3 checked, ProblemType
		// is the array no_hotspot_here, wrong_address.
		for(i = 0; i < checkedProblems.length; i++) {
			if (checkedProblems[i] == true) {
				problemTypes.put(problemKeys.get(i));
			}
		}
		
		// The client id comes from the application preferences rather than from the intent, so it
		// is read fresh for every report.
		ApplicationPrefs applicationPreferences = ApplicationPrefs.getInstance(App.getContext());
		String clientId = applicationPreferences.getClientID();
					
		try {
            userHotspotReportJObject.put("UID", uid);
            userHotspotReportJObject.put("MetaDialerID", clientId);
            userHotspotReportJObject.put("ProblemType", problemTypes);
            userHotspotReportJObject.put("Feedback", userFeedback);
            userHotspotReportJObject.put("Platform", "Android");
            // The coordinates arrive from the intent as strings and are parsed to float here, so
            // they are sent as JSON numbers.
            userHotspotReportJObject.put("Latitude", Float.parseFloat(latitude));
            userHotspotReportJObject.put("Longitude", Float.parseFloat(longitude));
	    } 
		catch (JSONException e) {
			e.printStackTrace();
	    } 
		OmLog.debug(logTag, "userHotspotReportJObject.toString() = "+userHotspotReportJObject.toString());		
		return (userHotspotReportJObject.toString());		
	}	
	
	public void onCheckboxClicked(View view) {
	    // Is the view now checked?
	    boolean checked = ((CheckBox) view).isChecked();
	    
	    // Check which checkbox was clicked
	    switch(view.getId()) {
	        case R.id.check1:
	            if (checked) {
	            	OmLog.debug(logTag, "checkbox 1 is checked");
	            	checkedProblems[0] = true;
	            }
	            else { // uncheck
	            	OmLog.debug(logTag, "checkbox 1 is unchecked");
	            	checkedProblems[0] = false;
	            }              
	            break;
	            
	        case R.id.check2:
	            if (checked) {
	            	OmLog.debug(logTag, "checkbox 2 is checked");
	            	checkedProblems[1] = true;
	            }
	            else { // uncheck
	            	OmLog.debug(logTag, "checkbox 2 is unchecked");
	            	checkedProblems[1] = false;
	            }             
	            break;
	            
	        case R.id.check3:
	            if (checked) {
	            	OmLog.debug(logTag, "checkbox 3 is checked");
	            	checkedProblems[2] = true;
	            }
	            else { // uncheck
	            	OmLog.debug(logTag, "checkbox 3 is unchecked");
	            	checkedProblems[2] = false;
	            }               
	            break;
	            
	        case R.id.check4:
	            if (checked) {
	            	OmLog.debug(logTag, "checkbox 4 is checked");
	            	checkedProblems[3] = true;
	            }
	            else { // uncheck
	            	OmLog.debug(logTag, "checkbox 4 is unchecked");
	            	checkedProblems[3] = false;
	            }               
	            break;
	    }
	    // hasChecked ends true as soon as any flag is true and false when none is, so the button
	    // follows the whole set rather than only the box just clicked.
	    for(int i = 0; i < checkedProblems.length; i++) {
	    	hasChecked = false;
	    	if (checkedProblems[i] == true) {
	    		hasChecked = true;
	    		break;
	    	}	    	
	    }
	    updateSubmitButton();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OmLog.debug(logTag, "Inside onCreate()");
		
		appContext = this.getApplicationContext();
		activityContext = this;

		Intent intent = getIntent();
		if (intent != null) {

			// All three extras come from the starting intent; the record supplies the header views
			// and the uid, and the coordinates are used only in the report JSON.
			hotspotRecord = intent.getParcelableExtra("hotspot_record");
			latitude = intent.getStringExtra("latitude");
			longitude = intent.getStringExtra("longitude");
			OmLog.info(logTag, "Get the intent with HotspotRecord: " + hotspotRecord.toString() + ", mLat = " + latitude + ", mLng = " + longitude);
		}

		// The length of this string array sets problemCount, which in turn sizes the label,
		// checkbox and flag arrays.
		problemTexts = appContext.getResources().getStringArray(R.array.hotspot_problems);
		problemCount = problemTexts.length;
		
		setContentView(R.layout.hotspot_report);
		
		siteIcon = (ImageView) findViewById(R.id.siteIcon);
		siteNameView = (TextView) findViewById(R.id.siteName);
		addressView = (TextView) findViewById(R.id.address);
		submitButton = (Button) findViewById(R.id.submit_button_id);
		
		labelViews = new TextView[problemCount];
		checkBoxes = new CheckBox[problemCount];
		
		checkedProblems = new boolean [problemCount];

		for(int i=0; i< problemCount; i++) {
			labelViews[i] = new TextView(this);
			checkBoxes[i] = new CheckBox(this);
			checkedProblems[i] = false;
		}
		
		// Views are found by composed names, so problem i maps to the ids label(i+1) and
		// check(i+1); with four problem texts that is label1 to label4 and check1 to check4.
		for (int i = 0; i< problemCount; i++) {
			String labelID = "label"+(i+1);
			String checkID = "check"+(i+1);
			int resID = getResources().getIdentifier(labelID, "id", getPackageName());
			int resCheckID = getResources().getIdentifier(checkID, "id", getPackageName());
			labelViews[i] = (TextView) findViewById (resID);
			checkBoxes[i] = (CheckBox) findViewById (resCheckID);
		}		
		siteIcon.setBackgroundResource(hotspotRecord.getmImageResource());
		siteNameView.setText(hotspotRecord.getmSiteName());
		String address = hotspotRecord.getmSiteAddress()+", "+hotspotRecord.getmCity()+", "+hotspotRecord.getmState()+", "+hotspotRecord.getmCountry();
		addressView.setText(address);
		uid = hotspotRecord.getmUID();
		
		// Find the resource ID of a system drawable to use as the button of each checkbox
		Resources res = Resources.getSystem();
		// The drawable is looked up by name in the platform's own resources at run time, and the
		// id is then applied to every checkbox.
		int CheckboxImgID = res.getIdentifier("btn_check_holo_light",
										      "drawable", 
											  "android");
		for(int i = 0; i < problemTexts.length; i++) {
			labelViews[i].setText(problemTexts[i]);
			checkBoxes[i].setButtonDrawable(CheckboxImgID);
		}
		
		feedbackEdit = (EditText) findViewById (R.id.other_feedback_id);
		feedbackEdit.addTextChangedListener(feedbackWatcher);
		submitButton.setOnClickListener(submitClickListener);
		
		// Called once here so the button starts disabled, because no box is checked yet and
		// hasFeedback starts false.
		updateSubmitButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background is reset on every resume, not only when the activity is created.
		submitButton.setBackgroundResource(R.drawable.btn_up);
	}
	
}
