/*
 * Runs the blocking GCM register call on an AsyncTask background thread, then sends the new id to
 * the server and saves it in prefs. The returned message is logged in the background and logged
 * again by onPostExecute on the main thread.
 */
package za.sollaRex.OpenMobile.GCM;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;

final class RegisterTask extends AsyncTask<Void, Void, String> {
	final GcmRegistrar registrar;

	@Override
	protected final String doInBackground(Void... params) {
		String msg;
		try {
			// The GCM client is created once and kept on the registrar for later tasks.
			if (registrar.gcmClient == null) {
				registrar.gcmClient = GoogleCloudMessaging.getInstance(registrar.context);
			}
			registrar.registrationId = registrar.gcmClient.register(AppResources.getPushSenderId()); // register with GCM server and get registration id.

			msg = "Device registered, registration ID=" + registrar.registrationId;

			String currentProfileID;
			Map params_ = null;
			currentProfileID = Config.getInstance(registrar.context).getProfileID();
			Context context = registrar.context;
			String regId = registrar.registrationId;

			OmLog.info("OM.PushNotification", "registering device (regId = " + regId + ")");

			AppResources.getGcmRegistrationUrl();
			// The keys must match what sendRegistrationRequest reads: regId, platform and
			// profileId.
			params_ = new HashMap();

			params_.put("regId", regId);
			params_.put("platform", "Android");
			params_.put("profileId", currentProfileID);

			// A failed send is only logged, so the id is still saved below; a failure from
			// gcmClient.register skips both the send and the save.
			try {
				registrar.sendRegistrationRequest(params_);
			} catch (IOException e) {

				OmLog.error("OM.PushNotification", e.toString());

			}
			registrar.saveRegistrationId(registrar.registrationId);
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		OmLog.debug("OM.PushNotification", msg);
		return msg;
	}

	@Override
	protected final void onPostExecute(String msg) {
		OmLog.debug("OM.PushNotification", msg);
	}

	RegisterTask(GcmRegistrar registrar) {
		this.registrar = registrar;
	}
}
