/*
 * Android service that drives the hotspot library's account registration and login, chosen by the
 * intent action passed to onStart. onCreate must run first: it builds the hotspot client, a
 * one-shot delayed runnable on the main looper, the static resultHandler and the session list.
 * Login and registration run on a single worker thread, and a new request is refused while that
 * thread is alive; the static dsInit and doHotspotLogin take the service and read its hotspot,
 * context and credentials. A login result and an authentication timeout both reach resultHandler
 * as Messages, with what set to 1 and 3, while early login refusals are broadcast instead.
 * Registration state is read from and written to DsPreferences.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixvirio.easywifi.Hotspot;

import java.util.ArrayList;
import java.util.List;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ElapsedTimer;
import za.sollaRex.OpenMobile.auth.AuthTimeoutListener;
import za.sollaRex.OpenMobile.auth.AuthTimeoutTimer;
import za.sollaRex.OpenMobile.config.DsPreferences;

public class DSService extends Service implements AuthTimeoutListener {
	/**
	 * Set from the extras of a register intent and read later by dsInit and registerDevice.
	 */
	String email,password;
	Hotspot hotspot;
	Context context;
	static List sessions;
	private CrashAwareThread worker;
    /**
     * Static and set only in onCreate; the Messages from doHotspotLogin and onAuthTimeout both go
     * through it, so onCreate must have run first.
     */
    static Handler resultHandler;
    Handler timeoutHandler;

    public static boolean loginFailed = false;
    public static int attemptCount = 0;
    
	@Override
	public void onCreate() {
		OmLog.info("OM.DSService","onCreate");
		super.onCreate();
		context = getApplicationContext();
		hotspot = new Hotspot(context,"YOUR_IXVIRIO_API_KEY");
		timeoutHandler = new Handler(this.getMainLooper());
		Runnable notifyOnce = new NotificationServiceRunnable(this);
		// 1800000 ms is 30 minutes; postDelayed runs the runnable once, not repeatedly.
		timeoutHandler.postDelayed(notifyOnce,1800000); // 30 minutes
		// Without a Looper argument the Handler binds to the looper of the thread running
		// onCreate, which for a service is the main thread, so the callback runs there.
		resultHandler = new Handler(new DSAuthResultCallback(this));
	    sessions = new ArrayList<String>();
	}

	@Override
	public void onStart(Intent intent,int startid) {
		super.onStart(intent,startid);

		String action;
		// A null intent maps to the label "null intent", which matches no action below, so only
		// the log line follows.
		if(intent == null) {
			action = "null intent";
		} else {
			action = intent.getAction();
        }
        OmLog.info("OM.DSService","onStart: " + action);
        if(action == null) {
        	OmLog.info("OM.DSService", "device scape service is not started");
	        broadcastLoginResult(255);
        } else if(action.equals("com.iPass.intent.DSLogin")) {
            // Checks run in this order and the first one that fails decides the broadcast code; a
            // busy worker is only logged and nothing is broadcast.
            if(Hotspot.libraryLoaded() == false) {
                OmLog.warn("OM.DSService", "login: native library was not loaded");
                broadcastLoginResult(100);
            } else if(hotspot == null) {
                OmLog.error("OM.DSService", "_dsHotspot not initialized, login aborted");
                broadcastLoginResult(153);
            } else if (!DsPreferences.getInstance(context).isDsRegistered()
            		       && !DsPreferences.getInstance(context).isDsFirstConnection()) {
            	// Login goes ahead when the device is registered or the first-connection flag is
            	// set; only when both are false is it refused with 151.
            	OmLog.error("OM.DSService", "DSService registration pending, login aborted");
            	broadcastLoginResult(151);
            } else if(worker != null && worker.isAlive()) {
                OmLog.error("OM.DSService", "DSService thread in use, login aborted");
            } else {
                worker = new CrashAwareThread(new DSServiceTaskA(this));
                worker.start();
            }
        } else if(action.equals("com.iPass.intent.DSLogout")) {
        } else if(action.equals("com.iPass.intent.DSRegister")) {
    	    if(Hotspot.libraryLoaded() == false) {
    		OmLog.warn("OM.DSService","register: native library was not loaded");
    	    } else {
    		if (!DsPreferences.getInstance(context).isDsRegistered()) {
    		    email = intent.getStringExtra("email");
    		    password = intent.getStringExtra("password");
    		    // Registration runs only when not yet registered and the email does not begin with
    		    // 00000; that check comes before the busy-worker check.
    		    if(email.startsWith("00000") == true) { // If dialer id is default the email wont be valid so skip registration
    			OmLog.error("OM.DSService", "default dialer ID, skipping registration");
    		    } else if(worker != null && worker.isAlive()) {
    			OmLog.error("OM.DSService", "DSService thread in use, initialize aborted");
    		    } else { // All conditions for registration are ok... kick off module registration here...
    			worker = new CrashAwareThread(new DSServiceTaskB(this),"DSInit");
    			worker.start();
    		    }
    		} else { // isDSRegistered is YES
    		    if(intent != null) { 
    		    	email = intent.getStringExtra("email");
    		    } else {
    		    	OmLog.error("OM.DSService", String.format("intent is null. cannot get Email"));		    	
    		    }
    		    OmLog.info("OM.DSService", String.format("isDSRegistered=%s ,eMail=%s", (DsPreferences.getInstance(context).isDsRegistered()?"yes":"no"), email));
    		}
    	    }
        } else if(action.equals("com.iPass.intent.DSFlushLog")) {
        	OmLog.flush();
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    /**
     * Sends the code in the int extra "results" with the login-complete action, through the
     * application context stored in onCreate.
     */
    final void broadcastLoginResult(int results) {
        Intent intent = new Intent();
        intent.setAction("com.iPass.intent.DSLoginComplete");
        intent.putExtra("results",results);
	    context.sendBroadcast(intent);
    }

    /**
     * Creates the hotspot account (or reuses an existing one), adds this device and registers it.
     */
    static void dsInit(DSService service) {
        OmLog.info("OM.DSService", "DSInit: email=" + service.email);
        // If creation fails the account may already exist: a result of 419 stops here, and any
        // other result goes on to add the device and register. Failures on either path are only
        // logged.
        if (service.hotspot.hotspotAccountCreate(service.email, service.password, true, true, true, true, true, true)) {
            OmLog.info("OM.DSService", "succeeded to create hotspot account");
            if (service.hotspot.hotspotAccountAddDevice()) {
                OmLog.info("OM.DSService", "succeeded to add device to the account");
                if (!service.registerDevice()) {
                    OmLog.error("OM.DSService", "registration has failed");
                }
            } else {
                OmLog.error("OM.DSService", "FAILED to add device to the account");
            }
        } else {
            int exists = service.hotspot.hotspotAccountExists(service.email, service.password);
            OmLog.info("OM.DSService",
                    String.format("hotspotAccountExists returned %d", Integer.valueOf(exists)));
            if (exists == 419) {
                OmLog.error("OM.DSService", "No account exists, and create failed");
            } else if (service.hotspot.hotspotAccountAddDevice()) {
                OmLog.info("OM.DSService", "succeeded to add device to the account");
                if (!service.registerDevice()) {
                    OmLog.error("OM.DSService", "registration has failed");
                }
            } else {
                OmLog.error("OM.DSService", "FAILED to add device to the account");
            }
        }
    }

    /**
     * Logs in to the hotspot and passes the result to the result handler.
     */
    static void doHotspotLogin(DSService service) {
        try {
            OmLog.debug("OM.DSService", "doHotspotLogin entry");
            loginFailed = false;
            // The timer starts before the login call so it covers the call's duration;
            // startAuthenticationTimer does nothing until the device is registered.
            service.startAuthenticationTimer();
            ElapsedTimer stopWatch = new ElapsedTimer();
            stopWatch.start();
            attemptCount = 0;
            int result = service.hotspot.hotspotLogin((WifiManager) service.context.getSystemService(Context.WIFI_SERVICE));
            stopWatch.stop();
            // Example: a result of 60 after 2 seconds triggers one more login, while 50 after 1
            // second, or any result after 5 seconds, is sent as is.
            boolean quickResult = stopWatch.getElapsedTimeSecs() <= 3L;
            // A failure reported within three seconds gets one more try
            if (!isAuthErrorCode(result) && quickResult) {
                OmLog.info("OM.DSService", "auth failed within 3 seconds, retrying..");
                result = service.hotspot.hotspotLogin((WifiManager) service.context.getSystemService(Context.WIFI_SERVICE));
            }
            Message loginMsg = new Message();
            loginMsg.what = 1;
            loginMsg.arg1 = result;
            resultHandler.sendMessage(loginMsg);
            OmLog.debug("OM.DSService", "doHotspotLogin Exit");
        } catch (Exception e) {
            // An exception is only logged: no Message is sent and the authentication timer is left
            // running.
            OmLog.error("OM.DSService", e);
        }
    }
	
	/**
	 * Returns true only when the account exists, registration reports complete within three checks
	 * and the credential is stored; the three checks run back to back with no delay.
	 */
	final boolean registerDevice() {
		int exists;
		boolean complete = false;
		exists = hotspot.hotspotAccountExists(email,password);
		if(exists == 419) {
			OmLog.error("OM.DSService","No account exists, and create failed");
			return false;
		}
		for(int x=1; x<=3 && !complete ;x++) {
			OmLog.info("OM.DSService","attempt: " + Integer.toString(x));
			complete = hotspot.hotspotRegistrationIsComplete();
			if(complete == true) {
				OmLog.info("OM.DSService","registered successfully");
				// If adding the credential fails, complete is already true so the loop ends and
				// false is returned; for example, completion on attempt 2 with a failed add never
				// reaches attempt 3.
				boolean added = hotspot.nativeHotspotCredentialAdd(1002,email,password);
				OmLog.info("OM.DSService","credential add returns " + Boolean.toString(added));
				if(added == true) {
					DsPreferences.getInstance(context).setDsRegistered(true);
					return true;
				}
			}
		}
		return false;
	}

    /**
     * True only for codes 50, 51, 52 and 53.
     */
    static boolean isAuthErrorCode(int code) {
    	return (  (code==50) || (code==52) || (code==53) || (code==51) );
    }

    private AuthTimeoutTimer authTimer;

    @Override
    public void onAuthTimeout() {
	    OmLog.info("OM.DSService","DS AuthenticationTimeout triggered");
	    Message connectMsg = new Message();
	    connectMsg.what = 3;
	    connectMsg.arg1 = 17102;
	    resultHandler.sendMessage(connectMsg);
    }

    protected void startAuthenticationTimer() {
	    if(!DsPreferences.getInstance(context).isDsRegistered()) {
	    	OmLog.info("OM.DSService", "not starting auth timeout as DS is not yet registered");
	    	return;
	    }
	    // A running timer is stopped before a new one starts, so repeated logins keep just one
	    // timer.
	    if(this.authTimer != null)
	    {
		   authTimer.stop();
		    authTimer = null;
	    }
	    authTimer = new AuthTimeoutTimer(this,40);
	    authTimer.start();
    }
    
    protected void stopAuthenticationTimer() {
	    if(!DsPreferences.getInstance(context).isDsRegistered()) {
	    	OmLog.info("OM.DSService", "auth timeout timer stop not required as DS is not yet registered");
	    	return;
	    }
	    if(authTimer != null)
	    {
		    authTimer.stop();
		    authTimer = null;
		    OmLog.info("OM.DSService", "stopped authetication timeout timer");
	    }
    }

    public static void TestAmIOn() {
        ++attemptCount;
        // Each call starts a new thread named from the raised count; the first call after a login,
        // which resets the count, names it DSAmIOnThread1.
        String runnableName = "DSAmIOnThread" + Integer.toString(attemptCount) ;
        OmLog.debug("Starting thread=",runnableName);
        CrashAwareThread dsAmIOnThread = new CrashAwareThread(new AmIOnTestRunnable(),runnableName) ;
        dsAmIOnThread.start();
    }
}
