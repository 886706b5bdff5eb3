/*
 * Shows a push message from the launching intent in a dialog and sends an acknowledgement to the
 * server once a network is available. onCreate stores the intent's job id in UserPrefs and builds
 * the dialog. onResume sends the acknowledgement at once if the MDS or Wi-Fi link is up. Otherwise
 * it subscribes to connectivity events and sends the acknowledgement on the next ONLINE event. The
 * acknowledgement reads the stored id back from UserPrefs, so it depends on onCreate having stored
 * it first.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import za.sollaRex.OpenMobile.GCM.GcmRequestJson;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.AppResources;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.conn.mds.MdsNetworkUtil;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class GcmActivity extends Activity{
	
	AlertDialog.Builder dialogBuilder;
	AlertDialog alertDialog;
	private GcmConnectivityListener connectivitySubscriber = null;
	
	/**
	 * send the GCM acknowledgement to the server
	 * @param ctx application context
	 */
	private void sendGcmAcknowledgement(Context ctx)
	{		
		GcmRequestJson json = new GcmRequestJson();
		final String gcmAckURL = AppResources.getGcmAckUrl();	
		UserPrefs prefs = UserPrefs.getInstance(ctx);
		String[] gcmProperties = prefs.getGcmTransId();
		// When no transaction id is stored, no request is built or sent.
		if(gcmProperties != null)
		{
			final String sendGcmAckMessage = json.getJsonAckParam(gcmProperties, ctx);		
			GcmAckCallback gcmAckCallback = new GcmAckCallback(this, StoragePaths.appName);
			// The content type is set on the client before the request is sent, so the body goes
			// out marked as JSON.
			gcmAckCallback.getHttpClient().setContentType("application/json");
			gcmAckCallback.sendHttpRequest(gcmAckURL, 1, sendGcmAckMessage);
		}
	}
	
	final void subscribeConnectivity()
	{
		connectivitySubscriber = new GcmConnectivityListener(this, (byte) 0);
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, connectivitySubscriber);
	}
	
	final void onConnectivityEvent(final OMConnectivityEvent event) 
	{
		switch (event.getConnectionState()) 
		{
			case ONLINE:
				OmLog.info("Received ONLINE EVENT sending Acknowledgement message");
				sendGcmAcknowledgement(getApplicationContext());
				// Unsubscribing right after sending means later ONLINE events do not send the
				// acknowledgement again.
				unsubscribeConnectivity();			
				break;
			default: break;
		}
	}
	
	final void unsubscribeConnectivity() 
	{
		EventCenter.getInstance().unsubscribe(connectivitySubscriber);
		// Clearing the field drops the listener reference once it is unregistered.
		connectivitySubscriber = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);			
		Bundle extras = getIntent().getExtras();  
		
        // The "message" extra becomes the dialog body, and the "job" extra is the id that the
        // acknowledgement later reads back.
        String hostName = extras.getString("message"); 
        String gcmTransId = extras.getString("job"); 
        UserPrefs prefs = UserPrefs.getInstance(getApplicationContext());
        prefs.storeGcmTransId(gcmTransId);
        String gcmTitle = getResources().getString(R.string.nl_ipass_message);
        // The title resource is a format string, and the entity name is substituted into it.
        String dialogTitle = String.format(gcmTitle, getResources().getString(R.string.entity_name));
        		 
		dialogBuilder = new  AlertDialog.Builder(this); 
		dialogBuilder.setTitle(dialogTitle).setMessage(hostName);
		
		if(!App.isBranded()) {
			dialogBuilder.setIcon(R.drawable.msg_icon_red);
		}
		else {
			dialogBuilder.setIcon(R.drawable.notification_icon);			
		}
		
		dialogBuilder.setPositiveButton(R.string.Ok, new GcmFinishListener(this));
		
		alertDialog = dialogBuilder.create();
		alertDialog.show();
		// Touching outside the dialog does not cancel it, so it closes only through the OK button
		// or the key listener.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnKeyListener(new GcmKeyListener(this));
		
	}
	

	@Override
	public void onResume()
	{
		super.onResume();
		// subscribe for connectivity events if connection not established
		if(MdsNetworkUtil.isMdsConnected() || WifiUtil.isConnected()) {
			sendGcmAcknowledgement(getApplicationContext());
		}
		else   {
			subscribeConnectivity();
		}
		
		
	}
	
}
