/*
 * Shows the license, the loaded network directories and a hidden toggle. onCreate renders the HTML
 * license with clickable links and makes the header listen for touches. onResume rebuilds the
 * directory text each time the screen returns. Three quick taps on the header flip the RTN enable
 * state stored in UserPrefs and confirm the change with a toast.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.NetworkDirectoryParser;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class MoreInfoActivity extends OpenMobileActivity 
implements OnTouchListener{

	private static String logTag = "OM.MoreInfoActivity";	
	private TextView headerView;
	private TextView licenseView;
	private TextView directoryView;
	
	// for tap count
	private static int tapCount = 0;
	private static long lastTapTime = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.moreinfo_activity);
		
        actionBar = (ActionBarView)findViewById(R.id.action_bar);
        
        headerView = (TextView) findViewById(R.id.more_info_hdr);
        headerView.setOnTouchListener(this);
		
        directoryView = (TextView)findViewById(R.id.moreinfo_directory);
		licenseView = (TextView)findViewById(R.id.more_info_license);
	    
		SpannableStringBuilder builder = new SpannableStringBuilder();
		//Load the License Text
		Spanned licenseText = Html.fromHtml(getString(R.string.license_body));
		if(licenseText != null){
			builder.append(licenseText);
			licenseView.setMovementMethod(new LinkMovementMethod());
			licenseView.setText(builder);
		}
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		//if the user is Activated 
		String mTempDirectoryInfo = "";
		// State 2 is the only value for which directories are listed; each parser adds a line of
		// the form id [version], so id abc at version 1.0 shows as abc [1.0].
		if(ApplicationPrefs.getInstance(this).getAppActivatedState()==
				2){
			ArrayList<NetworkDirectoryParser> directoryXmlList = Config.getInstance(getApplicationContext()).getDirectoryXmlList();
			for(NetworkDirectoryParser xmlFileData : directoryXmlList){
				mTempDirectoryInfo += "\n"+xmlFileData.getId()+" ["+xmlFileData.getVersion()+"]";
			}
			directoryView.setText(getString(R.string.moreinfo_directory)+mTempDirectoryInfo);
		}else{
			directoryView.setText(getString(R.string.moreinfo_directory)+" "+getString(R.string.moreinfo_unactivated));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			tapCount++;
			break;
		default:
			break;
		}
		// This check runs on every touch event, not only on ACTION_UP; getDownTime gives the start
		// time of the current gesture.
		if (tapCount == 1) {
			lastTapTime = event.getDownTime();
		}else if(tapCount >= 2){
			// This is the gap between down times: downs at 1000 and 1300 ms give 300, which is
			// under the 500 ms limit, so counting goes on; a gap of 600 sets tapCount back to 0.
			lastTapTime = event.getDownTime() - lastTapTime;
			OmLog.info(logTag, "Time Diff:" + String.valueOf(lastTapTime));
			if(lastTapTime < 500){
				lastTapTime = event.getDownTime();
			}else {
				tapCount = 0;
				OmLog.info(logTag, "reset back");
			}
		}
		if (tapCount == 3) {
			int rtnState = 0;
			Config config = Config.getInstance(getApplicationContext());
			// The new state is the opposite of the current one, with 1 meaning enable and 0
			// meaning disable, and the toast reports the value just stored.
			if(config.getIsRTNDisabled()){
				OmLog.info(logTag, "Setting RTN to Enable state");
				rtnState = 1;
			}else{
				OmLog.info(logTag, "Setting RTN to Disable state");
				rtnState = 0;
			}
			UserPrefs.getInstance(getApplicationContext()).setRTNEnableState(rtnState );
			Toast.makeText(this, (rtnState==0)? "RTN Disabled":"RTN Enabled", Toast.LENGTH_SHORT).show();
			tapCount = 0;
		}
		// Returning true consumes every touch on the header.
		return true;
	}
}
