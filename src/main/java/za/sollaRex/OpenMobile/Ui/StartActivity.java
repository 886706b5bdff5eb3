/*
 * Shows a splash screen on first launch and otherwise hands off straight to the main dashboard.
 * onCreate does one of three things: it finishes an instance the system restored, it continues at
 * once, or on first launch it schedules StartActivityRunner two seconds later and attaches a
 * LocalEvent listener. continueToMain marks first launch done, opens MainDashboardActivity unless
 * the caller asked to be returned to, and then finishes. The listener field is set by
 * dispatchRequest, attached in onStart, and detached in onStop, onDestroy and continueToMain.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.LocalEvent;
import za.sollaRex.OpenMobile.eventmanager.RemoteEvent;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

public class StartActivity extends OpenMobileActivity {
	/**
	 * Receives the SimpleEvent response to dispatchRequest and stays null until dispatchRequest
	 * assigns it.
	 */
	TypedListener listener = null;
	TypedListener firstLaunchListener = null;
	/**
	 * Read from the RETURN_TO_PREV_ACTIVITY extra on first launch; when it is true, continueToMain
	 * finishes without opening the dashboard.
	 */
	private boolean returnToPrevious;

    public void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    }

	final void continueToMain() {
		ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(this);

		appPrefs.setFirstLaunchDone();

		if (appPrefs.isDefaultBundle())
		{
			((App) App.getContext()).setSplashDisplayed(true);
		}

		if(!returnToPrevious){
			Intent intent = new Intent(this, MainDashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			OmLog.ui(OmLog.getTag(this), "Starting main activity....");
		}
		else{
			OmLog.ui(OmLog.getTag(this), "Returning to previous activity....");
		}
		finish();
		// Detaching here, as well as in onStop and onDestroy, takes the listener off the
		// EventManager as soon as the hand-off is done.
		EventManager eventManager = EventManager.getInstance();
		eventManager.detachListener(listener);
	}

	// Listens for the response and dispatches the request event
	static void dispatchRequest(StartActivity activity) {
		// The listener is attached before the RemoteEvent goes out, so it is in place before any
		// response can be dispatched.
		activity.listener = new StartActivityEventReceiver(activity, SimpleEvent.class);
		EventManager.getInstance().attachListener(activity.listener);
		EventManager.getInstance().dispatchEvent(new RemoteEvent(), OmLog.LOG_INFO);
	}

	final void detachListeners() {
		EventManager eventManager = EventManager.getInstance();
		eventManager.detachListener(listener);
		eventManager.detachListener(firstLaunchListener);
	}

	/**
	 * Back presses are ignored, so the user cannot dismiss the splash.
	 */
	@Override
	public void onBackPressed() {
		// no op
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OmLog.i(OmLog.getTag(this), "onCreate");

		// A true FINISH_ACTIVITY flag marks an instance that the system recreated after
		// onSaveInstanceState, and that instance is finished instead of running the start flow
		// again.
		boolean needFinish = savedInstanceState != null
				&& savedInstanceState.getBoolean("FINISH_ACTIVITY");
		if (!needFinish) {
			returnToPrevious = false;
			if (App.isFirstLaunch()) {
				Handler handler = new Handler();
				handler.postDelayed(new StartActivityRunner(this), 2000);
				// The caller may ask to be returned to instead of opening the dashboard
				Bundle extras = getIntent().getExtras();
				if(extras!=null){
					returnToPrevious=extras.getBoolean("RETURN_TO_PREV_ACTIVITY", false);
				}
				// Window features must be requested before setContentView, so setFullscreen has to
				// stay ahead of the layout call.
				setFullscreen();
				setContentView(R.layout.splash_activity);

				firstLaunchListener = new StartActivityFinishHandler(this,LocalEvent.class);
				EventManager eventManager = EventManager.getInstance();
				eventManager.attachListener(firstLaunchListener);
			} else {
				continueToMain();
			}
		} else {
			OmLog.ui(OmLog.getTag(this), "RESTORED FROM SAVED INSTANCE: Finishing it");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		detachListeners();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Once first launch is done this activity has nothing to show, so any pause or resume
		// closes it.
		if (!App.isFirstLaunch())
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!App.isFirstLaunch())
			finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null){

			outState.putBoolean("FINISH_ACTIVITY", true);
		}
	}

	@Override
	protected void onStart() {
		EventManager eventManager = EventManager.getInstance();
		// Registers the response listener again each time the activity becomes visible, which
		// matches the detach in onStop.
		eventManager.attachListener(listener);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventManager eventManager = EventManager.getInstance();
		eventManager.detachListener(listener);
	}

}
