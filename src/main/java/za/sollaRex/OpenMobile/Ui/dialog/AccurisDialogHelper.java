/*
 * Turns activation and registration outcomes into dialogs for the user. Each method resolves
 * string resources through the stored context, fills their format placeholders with the caller's
 * values and passes the result to an inherited show method. Error and info outcomes become OK
 * alerts, waiting states become non-cancelable spinner dialogs, and PIN or e-mail failures become
 * retry dialogs. Every call goes through the base class, so showing any of these first dismisses
 * the dialog this helper showed before; a progress spinner is therefore replaced by the outcome
 * alert that follows it.
 */
package za.sollaRex.OpenMobile.Ui.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import za.sollaRex.OpenMobile.R;

public final class AccurisDialogHelper extends DialogHelper
{
	/**
	 * Every method here reads its strings through this context, so it must be non-null and able to
	 * resolve this app's resources.
	 */
	private Context context;

	public AccurisDialogHelper(FragmentManager fragmentManager,Context context)
	{
		super(fragmentManager);
        this.context = context;
	}

    /**
     * The resource pattern receives fromAddress in its placeholder. Like the other failure alerts
     * here, the alert is created non-cancelable, so the user leaves it through its button rather
     * than by back or an outside touch.
     */
    public final void accurisShowAuthorizationFailed(String fromAddress) {
        showOkAlert(this.context.getString(R.string.acc_activation_failed),
                String.format(this.context.getString(R.string.acc_authorization_failed), new Object[]{fromAddress}), false,
                MessageLevel.ERROR);
    }

    /**
     * Operator name and service number fill the pattern's placeholders in that order, so the
     * pattern must expect them in that sequence.
     */
    public final void accurisShowNoConnectionMessage(String operatorName, String operatorServiceNumber) {
        showOkAlert(this.context.getString(R.string.client_conn_error),
                String.format(this.context.getString(R.string.acc_no_internet), new Object[]{operatorName, operatorServiceNumber}), false,
                MessageLevel.ERROR);
    }

    public final void accurisShowNoSimError(String operatorName, String simNumber) {
        showOkAlert(this.context.getString(R.string.acc_activation_failed),
                String.format(this.context.getString(R.string.acc_sim_absent), new Object[]{operatorName, simNumber}), false,
                MessageLevel.ERROR);
    }

    public final void accurisShowRegistrationError(String operatorName) {
        showOkAlert(this.context.getString(R.string.acc_activation_failed),
                String.format(this.context.getString(R.string.acc_registration_error), new Object[]{operatorName}), false,
                MessageLevel.ERROR);
    }

    /**
     * Shown as a non-cancelable spinner that stays until the next show call on this helper
     * replaces it or the host pauses.
     */
    public final void accurisShowRegistrationProgress(String operatorName) {
        showProgressMessage(this.context.getString(R.string.client_activation),
                    String.format(this.context.getString(R.string.acc_registration_request), new Object[]{operatorName}),
                false);
    }

    public final void accurisShowSmsFailed(String operatorName, String operatorServiceNumber) {
        showOkAlert(this.context.getString(R.string.acc_activation_failed),
                String.format(this.context.getString(R.string.acc_sms_failed), new Object[]{operatorName, operatorServiceNumber}),
                false, MessageLevel.ERROR);
    }

    /**
     * The empty title makes the fragment skip setTitle, so the alert shows only the message, with
     * the app name formatted into it.
     */
    public final void showActivateLaterMessage() {
        showOkAlert("",
                String.format(this.context.getResources().getString(R.string.activation_notification), new Object[]{this.context.getResources().getString(R.string.app_name)}),
                false, MessageLevel.INFO);
    }

    public final void showAlreadyActivated() {
        showOkAlert("",
                String.format(this.context.getResources().getString(R.string.client_already_activated), new Object[]{this.context.getResources().getString(R.string.app_name)}),
                false, MessageLevel.INFO);
    }

    public final void showCorruptPackage() {
        showOkAlert("",
                String.format(this.context.getResources().getString(R.string.client_package_corrupt), new Object[]{this.context.getResources().getString(R.string.app_name)}),
                false, MessageLevel.ERROR);
    }

    public final void showInstallError() {
        showOkAlert(this.context.getString(R.string.client_install_error), this.context.getString(R.string.ins_error_msg), false, MessageLevel.ERROR);
    }

    /**
     * tryAgain is forwarded as the retry dialog's activate-later flag: true adds the
     * activate-later button beside try again, and false leaves only try again.
     */
    public final void showInvalidEmailError(boolean tryAgain) {
        showInvalidPinAlert(this.context.getString(R.string.client_actv_error),
                this.context.getString(R.string.client_auth_invalid_email_error), tryAgain);
    }

    public final void showInvalidParamError() {
        showOkAlert(this.context.getString(R.string.client_actv_error), this.context.getString(R.string.provision_parameters_err_msg), false,
                MessageLevel.ERROR);
    }

    public final void showInvalidPinAlertForUrlActivation() {
        showOkAlert(this.context.getString(R.string.client_actv_error), this.context.getString(R.string.activation_link_err_msg), false,
                MessageLevel.ERROR);
    }

    public final void showInvalidProfilePinError(boolean tryAgain) {
        showInvalidPinAlert(this.context.getString(R.string.client_actv_error), this.context.getString(R.string.invalid_Profile_Pin),
                tryAgain);
    }

    public final void showLoadingProgress() {
        showProgressMessage(this.context.getString(R.string.client_configure_state), this.context.getString(R.string.client_configure_msg),
                false);
    }

    /**
     * For example, true shows the activation-link connection message and false shows the general
     * connection message, both under the same connection-error title.
     */
    public final void showNoConnectionMessage(boolean isUrlActivation) {
        showOkAlert(this.context.getString(R.string.client_conn_error),
                isUrlActivation ? this.context.getString(R.string.activation_link_connection_err_msg) : this.context.getString(R.string.conn_error_msg),
                false, MessageLevel.ERROR);
    }

    /**
     * Reuses the title and message of showLoadingProgress, but shows them as an info OK alert
     * instead of a spinner.
     */
    public final void showProvisionBusy() {
        showOkAlert(this.context.getString(R.string.client_configure_state), this.context.getString(R.string.client_configure_msg), false,
                MessageLevel.INFO);
    }

    public final void showProvisionProgress() {
        showProgressMessage(this.context.getString(R.string.client_activation), this.context.getString(R.string.client_auth_init_state),
                false);
    }

    /**
     * The only alert in this helper created cancelable, so back or an outside touch can also close
     * it.
     */
    public final void showRegistrationSuccess() {
        showOkAlert(this.context.getString(R.string.client_activation), this.context.getString(R.string.acc_service_successful), true, MessageLevel.INFO);
    }

    public final void showServerError() {
        showOkAlert(this.context.getString(R.string.default_activation_err_title), this.context.getString(R.string.default_activation_err_msg), false,
                MessageLevel.ERROR);
    }

}
