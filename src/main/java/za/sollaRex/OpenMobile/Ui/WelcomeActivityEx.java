/*
 * Welcome screen with four actions: activation by code, activation by email, activation later and
 * the privacy policy. The state field records which alert is open, so the single OK callback
 * onClickOk knows whether to start WelcomeLoadBundleTask on a thread, ignore the press, or finish
 * and move to the background. Email activation first checks for an MDS or Wi-Fi connection, then
 * runs a ConnectionTester whose result comes back through onTestAmIOnCallback and is posted to
 * WelcomeMessageHandler as message 1 or 2. Provisioning results arrive in onProvisionCallback,
 * which opens the dashboard on success or shows a package error.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.dialog.DialogHelper;
import za.sollaRex.OpenMobile.Ui.dialog.MessageLevel;
import za.sollaRex.OpenMobile.Ui.dialog.OkListener;
import za.sollaRex.OpenMobile.Ui.roboto.RobotoButtonView;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Ui.view.LoadingDialog;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.ConnectionState;
import za.sollaRex.OpenMobile.Util.ConnectionTester;
import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TestAmIOnListener;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.conn.mds.MdsNetworkUtil;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;

public class WelcomeActivityEx extends OpenMobileActivity implements View.OnClickListener, OkListener, TestAmIOnListener {
    private Button activateCodeButton;
    private RobotoButtonView activateEmailButton;
    private RobotoButtonView privacyPolicyButton;
    private RobotoButtonView activateLaterButton;

    private DialogHelper alertManager;
    private WelcomeMessageHandler handler;
    private ConnectionTester connectionTester;

    LoadingDialog progressDialog;

    /**
     * Set before each alert is shown and read by the switch in onClickOk. It starts unset, so
     * onClickOk needs one of the alert paths to have run first.
     */
    private WelcomeState state;

    // Opens the activation server page in the in-app browser
    static void openActivationBrowser(WelcomeActivityEx activity) {
        // The URL comes from Config's activation server setting and travels as the ACTIVATION_URL
        // extra. CLEAR_TOP drops activities above an existing ActivationBrowser.
        Intent browserIntent = new Intent(activity, ActivationBrowser.class);
        browserIntent.putExtra("ACTIVATION_URL", Config.getInstance(activity.getApplicationContext()).getActivationServerURL());
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(browserIntent);
    }

    @Override
    public void onClick(View view) {
    	boolean isConnected = false;
    	// Connectivity is sampled once per click, from MDS or Wi-Fi, but only the email branch
    	// uses it.
    	if (MdsNetworkUtil.isMdsConnected()||WifiUtil.isConnected()) {
    		OmLog.i("OM.WelcomeActivityEx", "connected!");
    		isConnected = true;
		} else {
			isConnected = false;
		}
    	
        if (view.equals(activateCodeButton)) {
            OmLog.ui("OM.WelcomeActivityEx", "activate");
            // Branded builds go to ActivationActivity and all others to the code verification
            // screen, both with CLEAR_TOP.
            if (App.isBranded()) {
                Intent activateIntent = new Intent(this, ActivationActivity.class);
                activateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activateIntent);
            }else{
                Intent activateCode = new Intent(this, ActivationCodeVerificationActivity.class);
                activateCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activateCode);
            }
        } else if (view.equals(activateLaterButton)) {
            OmLog.ui("OM.WelcomeActivityEx", "activate later");
            ProvisionManager manager = ProvisionManager.getInstance(getApplicationContext());
            ProvisionStatus status = manager.getLastProvisionStatus();
            // If provisioning is already running, the state becomes LOADING, so OK falls to the
            // default case in onClickOk and closes the screen. Otherwise DEFAULT_ACTIVATE makes OK
            // start the bundle load.
            if (status == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS || status == ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS) {
                OmLog.i("OM.WelcomeActivityEx", "Provisioning operation is in progress");
                state = WelcomeState.LOADING;

                String title = getString(R.string.client_configure_state);
                String message = getString(R.string.client_configure_msg);

                alertManager.showOkAlert(title, message, false, MessageLevel.INFO);

            } else {
                state = WelcomeState.DEFAULT_ACTIVATE;

                String title = getString(R.string.app_name);
                String message = String.format(getResources().getString(R.string.activation_notification), getResources().getString(R.string.app_name));

                alertManager.showOkAlert(title, message, false, MessageLevel.INFO);
            }
        } else if (view.equals(activateEmailButton)) {
            if (!isConnected){
                showNoInternetAlert();
                return;
            }

            // The loading dialog stays up while the test runs. The tester is registered before
            // testConnection so that its result reaches onTestAmIOnCallback.
            progressDialog.show();
            connectionTester.registerCallback(this);
            connectionTester.testConnection(this.getApplicationContext(), 2);
        }else if(view.equals(privacyPolicyButton)) {
            String url = getResources().getString(R.string.privacy_policy_link_url);
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(in);
        }

    }

    @Override
    public void onClickOk(){
        // INVALID_PACKAGE and LOADING both take the default branch, which finishes this screen and
        // moves the task to the background. NO_INTERNET does nothing here.
        switch (state) {
            case DEFAULT_ACTIVATE:
                String title = getString(R.string.client_configure_state);
                String message =getString(R.string.client_configure_msg);

                alertManager.showProgressMessage(title, message, false);
                // Bundle loading runs on its own CrashAwareThread named OM.loadBundle, keeping the
                // work off the UI thread while the progress message shows.
                CrashAwareThread thread = new CrashAwareThread(new WelcomeLoadBundleTask(this), "OM.loadBundle");
                thread.start();
                break;
            case NO_INTERNET:
                break;
            default:
                finish();
                moveTaskToBack(true);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_ex_activity);
        alertManager = new DialogHelper(getSupportFragmentManager());
        
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        activateCodeButton = (RobotoButtonView) findViewById(R.id.btn_activateCode);
        activateLaterButton = (RobotoButtonView) findViewById(R.id.btn_activate_later);
        activateEmailButton = (RobotoButtonView) findViewById(R.id.btn_activateEmail);
        privacyPolicyButton = (RobotoButtonView) findViewById(R.id.btn_privacyPolicy);
        activateCodeButton.setOnClickListener(this);
        activateEmailButton.setOnClickListener(this);
        activateLaterButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);
        actionBar.showSettingsMenu(true);

        // The handler receives the connection-test outcome. The handler, tester and loading dialog
        // are created once here and reused on every email click.
        handler = new WelcomeMessageHandler(this, (byte) 0);
        connectionTester = new ConnectionTester();

        progressDialog = new LoadingDialog(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back sends the task to the background rather than leaving the screen, and the key is
        // still passed on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            OmLog.i("OM.WelcomeActivityEx", "moveTaskToBack returned " + moveTaskToBack(true));
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onProvisionCallback(OMProvisionEvent event) {
        // This local state is the provisioning step and shadows the field, which is why the error
        // branch writes this.state.
        ProvisionStep state = event.getOperationState();
        ProvisionResult result = event.getResult();

        // Only PROVISION_COMPLETED is acted on. The registration-success result is ignored,
        // SUCCESS finishes this screen and opens the dashboard, and any other result shows the
        // package error with INVALID_PACKAGE so that OK closes the screen.
        if (state == ProvisionStep.PROVISION_COMPLETED) {

            switch (result){
                case ACCURIS_REGISTRATION_SUCCESSFUL:
                    break;

                case SUCCESS:
                    finish();
                    Intent settingIntent = new Intent(getApplicationContext(), MainDashboardActivity.class);
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingIntent);
                    break;

                default:
                    this.state = WelcomeState.INVALID_PACKAGE;
                    String title = getString(R.string.default_activation_err_title);
                    String message = String.format(getString(R.string.client_package_corrupt),getString(R.string.app_name));
                    alertManager.showOkAlert(title, message, false, MessageLevel.ERROR);
            }
        }

        // The superclass handler runs afterwards for every event, whatever the step.
        super.onProvisionCallback(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTestAmIOnCallback(ConnectionState state, int connectedSate) {

        // Only CONNECTED posts message 1, and every other state posts 2. The callback is then
        // unregistered, so a later test needs a fresh registerCallback, which onClick supplies.
        if (state == ConnectionState.CONNECTED) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
        connectionTester.unregistercallback();
    }



    final void showNoInternetAlert() {
        // NO_INTERNET makes onClickOk ignore the OK press on this alert.
        this.state = WelcomeState.NO_INTERNET;
        String title = getString(R.string.client_conn_error);
        String message = getString(R.string.conn_error_msg);

        alertManager.showOkAlert(title,message,true, MessageLevel.ERROR);
    }
}
