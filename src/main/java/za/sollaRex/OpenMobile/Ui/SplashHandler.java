/*
 * Drives the splash screen from messages. A message whose what equals SplashActivity.startupStep
 * ends the splash. Any other message checks the provisioning bundle and the pending registration,
 * then either shows the matching dialog through the callback or schedules the startupStep message
 * three seconds later.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Ui.dialog.AccurisDialogHelper;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ResultState;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;

final class SplashHandler extends Handler {

	
	private final SplashActivity activity;
	private AccurisDialogHelper callback;
	
	public SplashHandler(SplashActivity activity, AccurisDialogHelper callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		OmLog.info("OM.SplashActivity", "timeout elapsed");
		
		super.handleMessage(msg);
		// Opens the dashboard only when SplashActivity.registered is set; otherwise the splash
		// activity just finishes.
		if(msg.what == SplashActivity.startupStep) {
			OmLog.error("OM.SplashActivity", "finishing");
			if(activity != null) {
				if (SplashActivity.registered) {
					activity.openMainDashboard();
				} else {
					activity.finish();
				}
			}
		} else {
	
			ProvisionManager pm = ProvisionManager.getInstance(App.getContext());
			OmLog.error("OM.SplashActivity", "Status: " + pm.getLastProvisionStatus());
			ResultState bundleState = pm.getBundleState();
			// Bundle state is checked first; registration is retried only once the bundle is
			// neither processing nor failed.
			if (bundleState == ResultState.PROCESSING) {
				callback.showLoadingProgress();
			} else if (bundleState == ResultState.FAILED) {
				callback.showInstallError();
			} else {
			
			
				ProvisionStatus status = pm.retryPendingRegistration();
				if(status == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS) {
					OmLog.info("OM.SplashActivity", "registration in progress");
					callback.accurisShowRegistrationProgress(SplashActivity.getServiceName());
				} else if(status == ProvisionStatus.STATUS_INTERNAL_ERROR) {
					callback.showInstallError();
				} else if(status == ProvisionStatus.STATUS_ACCURIS_CONNECTION_ERROR) {
					callback.accurisShowNoConnectionMessage(SplashActivity.getServiceName(), SplashActivity.getProductUrl());
				} else {
					// Any other status, including success, posts startupStep after 3000 ms, so the
					// next call takes the finishing branch.
					sendEmptyMessageDelayed(SplashActivity.startupStep, 3000);
				}
			}
		}
	}
}
