/*
 * Lets the user edit the stored list of excluded Wi-Fi network names as rows of text fields.
 * onCreate builds one row per stored name from ApplicationPrefs, and addItemView creates each row.
 * ManualLoginTextWatcher appends a fresh blank row when the newest blank row is touched or
 * submitted. Delete removes a name from storage and broadcasts an
 * OMWiFiNetworkExclusiveChangeEvent with false at once. Save broadcasts false for every stored
 * name, clears storage, then stores and broadcasts true for each non-empty row. entryContainer,
 * emptyItemView and hasEntries are shared between the activity and its listener instances.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.events.OMWiFiNetworkExclusiveChangeEvent;

public class ManualNetworkLoginActivity extends OpenMobileActivity implements OnClickListener {
	private static final String logTag = "OM.ManualNetworkLoginActivity";
	LinearLayout entryContainer;
    Button  addNewItemButton;
    Button	saveButton;    
    private Button   cancelButton;
    
    private TextView	promptView;
    
    /**
     * The most recently added blank row; rows created with a name never become this, and it is
     * null until a blank row is added.
     */
    View emptyItemView;
    /**
     * False only when no networks were stored at start; typing any character sets it true again,
     * which lets the touch and editor handlers add rows.
     */
    boolean hasEntries = true;
   
    private int nextEntryId = 0;  // next index used as content description of an entry
	
	/**
	 * One class serves three listener roles; addItemView attaches a separate instance for each
	 * role, all bound to the same row and delete button.
	 */
	private class ManualLoginTextWatcher implements TextWatcher, OnEditorActionListener, OnTouchListener {
		private ImageButton deleteButton;
		
		View focusedItemView;
		
		public ManualLoginTextWatcher(Context context, ImageButton deleteButton, View focusedItemView) {
			this.deleteButton = deleteButton;
			this.focusedItemView = focusedItemView;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		/**
		 * Any edit reveals the row's delete button, which starts hidden on blank rows; inserting
		 * characters (count > 0) also enables Save.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (deleteButton !=null) {
				deleteButton.setVisibility(View.VISIBLE);
			}
			if (count > 0) {
				hasEntries = true;
				saveButton.setEnabled(true);
			}
		}

		@Override
		public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
			// On Enter or Next with non-empty text, a field whose IME option is Done gets a new
			// row after it. Otherwise a row is added only when this is the newest blank row, and
			// true is returned so the action counts as handled.
			if (((event!=null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
				Editable text = ((EditText) v).getText();
				if ((text!=null) && (text.length() > 0)) {
					if (v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
						addItemView(null);
						return false;
		            }
					else {
						if (hasEntries && (focusedItemView == emptyItemView)){
							addItemView(null);
							addNewItemButton.setVisibility(View.GONE);
						}
						return true;
					}
				}
			}
			else if (actionId == EditorInfo.IME_ACTION_DONE) {
				OmLog.logUi(logTag, "on the IME done");
				// Add next field when click done
				Editable text = ((EditText) v).getText();
				if ((text != null) && (text.length() > 0)) {
					addItemView(null);
				}
			}
			return false;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Touching the newest blank row appends another blank row below it and hides the add
			// button; returning false lets the EditText handle the touch as usual.
			if (hasEntries && (focusedItemView == emptyItemView)) {
				addItemView(null);
				addNewItemButton.setVisibility(View.GONE);
			}
			return false;
		}
	}
	
	/**
	 * Inflates one row. A null or empty name makes a blank row that becomes emptyItemView; a given
	 * name fills the text and tags both views with the next entry id.
	 */
	private void addItemView(String itemName) {		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.item, null);
		ImageButton deleteButton = (ImageButton) view.findViewById(R.id.btnDelete);
		EditText editText = (EditText) view.findViewById(R.id.editText);
		
		if ((itemName==null)||(itemName.length() ==0)){
			emptyItemView = view;
			deleteButton.setVisibility(View.INVISIBLE);
		}
		else {
			editText.setText(itemName);
			int entryId = nextEntryId ++;
			editText.setContentDescription(String.valueOf(entryId));
			if (deleteButton != null) {
				deleteButton.setContentDescription(String.valueOf(entryId));
			}
		}
					
		deleteButton.setOnClickListener(this);		
		editText.addTextChangedListener((TextWatcher)new ManualLoginTextWatcher(this, deleteButton, view));
		editText.setOnEditorActionListener	((OnEditorActionListener)new ManualLoginTextWatcher(this, deleteButton, view));
		editText.setOnTouchListener((OnTouchListener)new ManualLoginTextWatcher(this, deleteButton, view));
		// Inserting at childCount - 1 keeps the container's last child after every row; with a
		// first child, two rows and a last child, the new row goes in at index 3.
		entryContainer.addView(view, entryContainer.getChildCount() -1);
				
		// Clearing then requesting focus moves input focus onto the new row.
		editText.clearFocus();
		editText.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		EditText editText = null;
		
		switch(v.getId()) {
	    case R.id.btnAddNewItem:
	    	OmLog.logUi(logTag, "add a new item");
	    	addItemView(null);
	    	addNewItemButton.setVisibility(View.GONE);
	    		
	        break;
	        
	    case R.id.btnDelete:	
	    	OmLog.logUi(logTag, "delete an item");
	        // The delete button's parent is the row inflated in addItemView, so its EditText holds
	        // the name to remove.
	        View deleteView = (View)v.getParent();
	        editText = (EditText) deleteView.findViewById(R.id.editText);
            if (editText != null) {
                // Remove inputed SSID from Exclusive network list DATABASE
                String editTextValue = editText.getText().toString();
                editTextValue = editTextValue.trim();
                // The removal is written to storage and broadcast right away, not deferred to
                // Save.
                ApplicationPrefs.getInstance(getApplicationContext()).deleteExclusiveNetworks(editTextValue);
                // Notify SDK to update in no auto login network name list
                OMWiFiNetworkExclusiveChangeEvent event = new OMWiFiNetworkExclusiveChangeEvent(editTextValue,false);
                EventCenter.getInstance().broadcast(event); 
               
                entryContainer.removeView((View)v.getParent());
              //send client analytics
                List<String> network = ApplicationPrefs.getInstance(getApplicationContext()).retriveExclusiveNetworks();
		 	    ClientTracker.sendCustomDimension(
                PreferenceKey.NUM_NETWORKS_EXCLUDED.index(),
                String.valueOf(network.size()));
            }
	        break;
	        
	        
	    case R.id.btnSave:
	    	OmLog.logUi(logTag, "save");
	        int size = entryContainer.getChildCount()-2; // the first and the last child are not entries
	        /*
	         * Clean all existing networks before adding new ones
	         */
	        
	        for (Object oldNetwork : ApplicationPrefs.getInstance(getApplicationContext()).retriveExclusiveNetworks()) {
	        	EventCenter.getInstance().broadcast(new OMWiFiNetworkExclusiveChangeEvent((String) oldNetwork, false));
	        }
	        // Each old name was broadcast as removed just above; clearing storage then leaves only
	        // the names appended below.
	        ApplicationPrefs.getInstance(getApplicationContext()).cleanExclusiveNetwork();
	        
	        // With three rows the container has five children, size is 3, and indexes 1 to 3 are
	        // visited.
	        for (int i = 1; i <= size; i++)  {
	            if (entryContainer.getChildAt(i) != null) {
	                editText = (EditText) entryContainer.getChildAt(i).findViewById(R.id.editText);
	            }
	            if (editText != null) {
	                String editTextValue = editText.getText().toString();
	                editTextValue = editTextValue.trim();
	                // Blank or whitespace-only rows are skipped, so they are neither stored nor
	                // broadcast.
	                if (editTextValue.length() > 0) {
	                	//save to list DATABASE
	                	ApplicationPrefs.getInstance(getApplicationContext()).appendExclusiveNetwork(editTextValue);	                		                	
	                	// Notify SDK to update in no auto login network name list
	                	OMWiFiNetworkExclusiveChangeEvent event = new OMWiFiNetworkExclusiveChangeEvent(editTextValue,true);
	                	EventCenter.getInstance().broadcast(event);
     					//send client analytics    
		    			ClientTracker.sendEvent("ui_action", 
    	    					"manual_login", editTextValue, 1l);		                	
		    			
	                }	            	
	            }
	        }			        	        
        	//send client analytics    
			ClientTracker.sendCustomDimension(
    	            PreferenceKey.NUM_NETWORKS_EXCLUDED.index(),
    	            String.valueOf(size));			        	        
            // Cancel instead returns RESULT_CANCELED and writes nothing, though deletions made
            // earlier remain stored.
            setResult(Activity.RESULT_OK);
            finish();

	        break;
	    
	    case R.id.btnCancel:
	    	OmLog.logUi(logTag, "cancel");
	        setResult(Activity.RESULT_CANCELED);
            finish();
  	    	break;
		}
	}
		    	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_network_edit);
        entryContainer = (LinearLayout) findViewById(R.id.parentView);
        addNewItemButton = (Button) findViewById(R.id.btnAddNewItem);
        saveButton = (Button)findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        promptView = (TextView)findViewById(R.id.prompt);

        promptView.setText(String.format(getApplicationContext().getString(R.string.manual_network_prompt), 
                                        getApplicationContext().getString(R.string.app_name)));
        
        addNewItemButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        
        List<String> retriveExclusiveNetworks = ApplicationPrefs.getInstance(getApplicationContext()).retriveExclusiveNetworks();
        int i =0;
        // Each stored network becomes a named row; no blank row is added here.
        while (i < retriveExclusiveNetworks.size()) {
         	addItemView((String)retriveExclusiveNetworks.get(i));
        	i ++;
        }
        // With nothing stored there are no rows yet; Save stays disabled and hasEntries false
        // until text is typed.
        if (retriveExclusiveNetworks.size() ==0){
        	saveButton.setEnabled(false);
        	hasEntries = false;
        }
    }
}
