package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.receivers.ProvisionCallback;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;

/**
 * Base of the app's screens: holds the screen's action bar, delivers the
 * provisioning events to the screen and shows the notification dialogs
 * (OmDialog) while it is in the foreground.
 */
public class OpenMobileActivity extends BaseFragmentActivity implements ProvisionCallback {
	protected ActionBarView actionBar;
	private ProvisionListener provisionListener = new ProvisionListener();
	private BroadcastReceiver dialogRequestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ShowableDialog dialog = NotificationsManager.getInstance().getPendingDialog();
			if (dialog != null) {
				dialog.showDialog(OpenMobileActivity.this, getSupportFragmentManager());
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		provisionListener.register(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(dialogRequestReceiver,
				new IntentFilter("za.sollaRex.OpenMobile.Action.RequestShowDialog"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogRequestReceiver);
		provisionListener.unregister();
		super.onPause();
	}

	/**
	 * Provisioning progress and completion while the screen is shown.
	 * @param event the provisioning event
	 */
	@Override
	public void onProvisionCallback(OMProvisionEvent event) {
	}

	/**
	 * Status line shown while the given network is being connected.
	 * @param network the network being connected
	 * @return the text naming the network
	 */
	protected String getConnectingStatusString(WifiNetwork network) {
		return String.format(getString(R.string.nl_connecting_to), network.getSSID());
	}
}
