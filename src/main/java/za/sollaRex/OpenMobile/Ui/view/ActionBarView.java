/*
 * Title bar with a settings button that opens an option dialog and a debug indicator icon. onMenu
 * does nothing until showSettingsMenu(true) makes the button visible; it then gathers flags from
 * ApplicationPrefs, Config and UserPrefs, gets option labels from MenuHelper and shows them in an
 * AlertDialog answered by SelectionClickListener. onTouchEvent turns rightward swipes across the
 * bar into a toggle of the stored debug setting, kept in step with the indicator.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.MenuHelper;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.security.CredentialType;

public class ActionBarView extends FrameLayout {

    private final String LOG_TAG = "OM.ActionBarView";
    Context context;
    MenuHelper menuHelper;

    private Button settingsButton;
    private ImageView debugIndicator;

    // Counts consecutive right-swipes on the title bar; three in a row
    // toggle the hidden 'debug' option
    private int tapCount = 0;

	/**
	 * X position in pixels of the last ACTION_DOWN, subtracted from the ACTION_UP position to
	 * measure a swipe.
	 */
	private float touchDownX;
	private float touchUpX;
	/**
	 * Only stored by showHelpSettings and passed to MenuHelper on the next onMenu call, so it
	 * never changes a dialog already shown.
	 */
	private boolean helpSettingsEnabled = false;
	

    public ActionBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.action_bar, this);

        ImageView divider = (ImageView) findViewById(R.id.divider);
        divider.setBackgroundColor(this.getResources().getColor(R.color.divider_background));
        
        settingsButton = (Button) findViewById(R.id.settings_button);
        settingsButton.setVisibility(View.INVISIBLE);
        settingsButton.setOnClickListener(new MenuClickListener(this));

        debugIndicator = (ImageView) findViewById(R.id.debug_indicator);
		debugIndicator.setOnClickListener(new DebugClickListener(this));
		// The indicator starts matching the stored debug setting instead of being hidden.
		showDebugIndicator(UserPrefs.getInstance(this.getContext().getApplicationContext()).isDebugging());		
		menuHelper = new MenuHelper(this.context);
	}

	public void onMenu() {
		// While the settings button is hidden the menu is unavailable and the call is silently
		// ignored.
		if (settingsButton.getVisibility() == VISIBLE) {
			ApplicationPrefs prefs = ApplicationPrefs.getInstance(context);
			int activatedState = prefs.getAppActivatedState();
			boolean preFroyo = prefs.isWiFiOnly() || prefs.isPreFroyo();
			boolean accountSettings = prefs.isAccountSettingsEnabled();
			boolean master = ApplicationPrefs.getInstance(context).isAccountSettingsEnabled();
			boolean help = Config.getInstance(context).helpFileExisits(context); 
			boolean autoLogin = Config.getInstance(context).showAutoConnect();

			boolean showHotspotFinder = true;
			
			int appStatus = ApplicationPrefs.getInstance(App.getContext()).getAppActivatedState();
	
			// State 0 hides the hotspot finder and 1 shows it; any other state decides from the
			// hotspot configuration.
			switch(appStatus) {		
				case 0:
					showHotspotFinder = false;
					break;
	
				case 1:
					showHotspotFinder = true;
					break;
					
				default:
					String webBased = Config.getInstance(App.getContext()).getHotspotWebBasedUrl();
					String serverName = Config.getInstance(App.getContext()).getHotspotHostname();
	
					// A configured web-based URL hides the finder; otherwise, with no hostname and
					// App.isBranded() true, it shows only if the finder URL contains one of the
					// three listed hosts. Every other case, a null finder URL included, leaves it
					// shown.
					if ((webBased != null) ) {
						showHotspotFinder = false;
					} else if ((serverName == null) && App.isBranded()) {
						String finderUrl = Config.getInstance(App.getContext()).getHotspotFinderUrl();
						if (finderUrl != null) {
							showHotspotFinder = finderUrl.contains("http://mobile-hotspot-finder.provider.example/")
									|| finderUrl.contains("http://hotspot-finder.provider.example/")
									|| finderUrl.contains("http://www.provider.example");
						}
					}
					break;
			}
	
			boolean autologin = true;

            // Auto login is only offered for auto-assigned credentials
			if (CredentialType.AUTO_ASSIGNED != UserPrefs.getInstance(context).getCredType()) {
				autologin = false;
			}
			
			// Auto login is offered only when both hold: auto-assigned credentials and
			// Config.showAutoConnect().
			if (autologin) {
				autologin = autoLogin;
			}
			
            String options[] = menuHelper.getPreferredOptions(activatedState ,preFroyo ,accountSettings, 
            		autologin, help, helpSettingsEnabled, showHotspotFinder, true);
	
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			DialogInterface.OnClickListener menuClickListener = new SelectionClickListener(this);
			dialog.setItems(options, menuClickListener);
			AlertDialog alert = dialog.create();
			alert.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    switch (event.getAction()) {
	    // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP is delivered
	    // here.
	    case MotionEvent.ACTION_DOWN: {
	    	touchDownX = event.getX();
	    	return true;
	    }
	    case MotionEvent.ACTION_UP: {
	    	touchUpX = event.getX();
	    	float deltaX = touchUpX - touchDownX;
	    	// Down at 50 and up at 300 gives 250, which counts; a 150-pixel move or any leftward
	    	// one resets the count to 0.
	    	if (deltaX > 200) {
	    		// Left to Right swipe action
	    		tapCount = tapCount + 1;
	    	} else {
	    		// Right to left swipe action
	    		tapCount = 0;
	    	}
	        break;
	    }
	    }
	    if (tapCount == 3) {
			tapCount = 0;
			
			boolean debugFlag = false;
			// The new flag is the inverse of the stored one, so each third qualifying swipe flips
			// debugging.
			if (!UserPrefs.getInstance(this.getContext().getApplicationContext()).isDebugging()) {
				debugFlag = true;
			}
			UserPrefs.getInstance(this.getContext().getApplicationContext()).setDebug(debugFlag);
			showDebugIndicator(debugFlag);
	    	
	    	
			Toast.makeText(this.context, 
			debugFlag? "debug enabled" : "debug disabled", Toast.LENGTH_SHORT).show();
			OmLog.i(LOG_TAG, "debug mode "+ (debugFlag? "enabled" :"disabled"));
	    }
	    return super.onTouchEvent(event);
	}

    public void showDebugIndicator(boolean show) {
        // GONE frees the indicator's layout space, whereas the settings button is only made
        // INVISIBLE and keeps its space.
        debugIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public void showHelpSettings(boolean visible) {
    	helpSettingsEnabled = visible;
    }
    
    public void showSettingsMenu(boolean show) {
    	if (show) {
    		settingsButton.setVisibility(View.VISIBLE);
    	} else {
    		settingsButton.setVisibility(View.INVISIBLE);
    	}
    }
}
