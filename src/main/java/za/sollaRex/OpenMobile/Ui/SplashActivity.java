/*
 * Shows a fullscreen splash screen and reacts to provisioning events by showing progress or error
 * dialogs, or by moving on to the main dashboard. onCreate requests window features before
 * super.onCreate and setContentView, then builds the dialog helper and a SplashHandler that shares
 * it, and each onPostResume sends that handler an empty message. onProvisionCallback maps each
 * event's step and result to one dialog call. A registration-success result only sets the static
 * registered flag, which openMainDashboard later passes on as the IS_REGISTERED extra.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.dialog.AccurisDialogHelper;
import za.sollaRex.OpenMobile.Ui.dialog.OkListener;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;

public class SplashActivity extends OpenMobileActivity implements OkListener {
    static int startupStep = 1;
    private AccurisDialogHelper splashView;
    private SplashHandler splashHandler;

    /**
     * Static, so it outlives any one splash instance; only ACCURIS_REGISTRATION_SUCCESSFUL sets
     * it, nothing in this class clears it, and openMainDashboard reads it.
     */
    static boolean registered = false;

    /**
     * Window features must be requested before content is set, which is why onCreate calls this
     * before setContentView.
     */
    public void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    }

    /**
     * Requests only the no-title feature; like setFullscreen it has to run before setContentView.
     */
    public void setNoTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Reads the URL through the ProvisionManager singleton and the application context, so it
     * needs no activity instance and can stay static.
     */
    static String getProductUrl() {
        Context appCtx = App.getContext();
        ProvisionManager pm = ProvisionManager.getInstance(appCtx);
        return pm.accurisGetProductUrl();
    }

    /**
     * Same lookup as getProductUrl; the service name feeds the registration, no-connection, no-SIM
     * and SMS dialogs.
     */
    static String getServiceName() {
        Context appCtx = App.getContext();
        ProvisionManager pm = ProvisionManager.getInstance(appCtx);
        return pm.accurisGetServiceName();
    }

    /**
     * Back does nothing, so the splash is left only through openMainDashboard or through
     * onClickOk.
     */
    @Override
    public void onBackPressed() {
        //no op
    }

    /**
     * Called by the dialog helper, which was given this activity as its OkListener;
     * moveTaskToBack(true) sends the whole task to the background without finishing the activity.
     */
    @Override
    public void onClickOk() {
        moveTaskToBack(true);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Every resume posts message 0 to the handler; the handler is built in onCreate, so it
        // already exists when this runs.
        splashHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * finish() comes first so the splash is not left on the back stack, and CLEAR_TOP removes any
     * activities above an existing dashboard instance.
     */
    final void openMainDashboard() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_REGISTERED", registered);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        setNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // The helper shows dialogs through the support fragment manager and reports OK taps back
        // to this activity.
        splashView = new AccurisDialogHelper(getSupportFragmentManager(), this);
        splashHandler = new SplashHandler(this, splashView);
    }

    @Override
    public void onProvisionCallback(OMProvisionEvent pEvent) {
        ProvisionStep pos = pEvent.getOperationState();
        ProvisionResult op = pEvent.getResult();
        OmLog.i("OM.SplashActivity", "state:", pos, "result:", op);

        //handling states which we want to show message to user
        if (pos == ProvisionStep.DOWNLOADED_RESOURCES) {
            // Only three steps change the screen; events for any other step are just logged and
            // passed to super.
            splashView.showLoadingProgress();
        }  else if (pos == ProvisionStep.ACCURIS_REGISTRATION) {
            splashView.accurisShowRegistrationProgress(getServiceName());
        } else if (pos == ProvisionStep.PROVISION_COMPLETED) {
            //handling provision event
            switch (op) {
                case SUCCESS:
                    openMainDashboard();
                    break;

                case ACCURIS_CONNECTION_ERROR:
                    splashView.accurisShowNoConnectionMessage(getServiceName(), getProductUrl());
                    break;

                case ACCURIS_REGISTRATION_ERROR:
                    splashView.accurisShowRegistrationError(getProductUrl());
                    break;

                case ACCURIS_AUTHORIZATION_FAILED:
                    splashView.accurisShowAuthorizationFailed(getProductUrl());
                    break;

                case ACCURIS_NO_SIM_CARD_PRESENT:
                    splashView.accurisShowNoSimError(getServiceName(), getProductUrl());
                    break;

                case ACCURIS_SMS_SEND_ERROR:
                    splashView.accurisShowSmsFailed(getServiceName(), getProductUrl());
                    break;

                // No dialog and no navigation here; the dashboard opens only on a SUCCESS result,
                // and from then on it receives IS_REGISTERED as true.
                case ACCURIS_REGISTRATION_SUCCESSFUL:
                    registered = true;
                    break;

                case NO_INTERNET_CONNECTION:
                    splashView.showNoConnectionMessage(false);
                    break;

                // All three generic failures show the same install error dialog.
                case FAILED:
                case ACTIVATION_ERROR:
                case INTERNAL_ERROR:
                    splashView.showInstallError();
                    break;

                // Results not listed above leave the screen unchanged.
                default:
                    break;
            }
        }

        // Runs after the local handling for every event, whatever its step or result.
        super.onProvisionCallback(pEvent);
    }
}
