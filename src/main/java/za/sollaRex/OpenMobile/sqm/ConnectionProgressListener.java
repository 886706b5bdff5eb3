/*
 * Turns connection progress events into SQM record work. For WIFI networks, each status starts one
 * or more background threads that create or upload WiFi, FHIS or false positive records. The
 * helper's shared enabled flag marks that a start record exists. A stop record is written only
 * while that flag is set. For MDS networks, only CONNECTED acts, by resetting MDS counters. Other
 * network types are ignored.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.NetworkType;
import za.sollaRex.OpenMobile.security.ProviderType;

final class ConnectionProgressListener extends EventReceiver {

	final SqmHelper helper;

	ConnectionProgressListener(SqmHelper helper) {
		this.helper = helper;
	}

	ConnectionProgressListener(SqmHelper helper, byte unused) {
		this(helper);
	}

	@Override
	public final void onEvent(OMEvent event) {
		// Every event delivered here must be an OMConnectionProgressEvent; any other type throws
		// ClassCastException here, outside the try block below.
		onEvent((OMConnectionProgressEvent) event);
	}

	public final void onEvent(OMConnectionProgressEvent event) {
		try {
			ConnectionStatus status = event.getStatus();
			NetworkType type = event.getNetworkType();
			ConnectionMode mode = event.getConnectionMode();
			CompositeAccumulator accumulator = event.getAccumulator();
			if (type.equals(NetworkType.WIFI)) {
				// A WIFI event must carry a WifiNetwork, or this cast throws and the catch at the
				// end logs it.
				WifiNetwork network = (WifiNetwork) event.getNetwork();
				switch (status) {
				case ASSOCIATION_FAILED:
				case LOGIN_FAILED:
				case IP_CONFIG_FAILED:
				case CERTIFICATE_EXPIRED:
				case AMION_FAILED:
					// In OS connection mode only login failures produce SQM records
					if ((mode == ConnectionMode.OS_CONN) && (status != ConnectionStatus.LOGIN_FAILED)) {
						OmLog.info(SqmHelper.TAG, "Not creating SQM Records for " + status.toString() + " since connection mode is " + mode.toString());
					} else {
						OmLog.info(SqmHelper.TAG, "creating SQM record for state: ", status.toString());
						(new WifiRecordCreator(helper, true, 0, false, accumulator, network)).start();
						helper.enabled = false;
						if (network.getAccessType().equals(ProviderType.FHIS)) {
							helper.sendFhisAnalyticsEvent(accumulator);
							(new FhisRecordCreator(helper, RecordAction.CREATE, accumulator)).start();
						}
						// The flag is cleared after the thread is queued, so each time the flag is
						// set, at most one false positive record is created.
						if (network.getSendFalsePositiveRecord()) {
							(new FalsePositiveRecordCreator(helper, RecordAction.CREATE, accumulator)).start();
							network.setSendFalsePositiveRecord(false);
						}
					}
					break;
				case CONNECTED:
					// The enabled flag stops a repeated CONNECTED from writing a second start
					// record. For example, CONNECTED_WALLED with null extras has already set it to
					// true.
					if (helper.enabled) {
						OmLog.info(SqmHelper.TAG, "Start record has already been created, create Stop record next");
					} else {
						OmLog.info(SqmHelper.TAG, "creating SQM record for state: ", status.toString());
						helper.resetWifiCounters(accumulator);
						helper.enabled = true;
						(new WifiRecordCreator(helper, true, 0, true, accumulator, network)).start();
						if (network.getAccessType().equals(ProviderType.FHIS)) {
							helper.sendFhisAnalyticsEvent(accumulator);
							(new FhisRecordCreator(helper, RecordAction.CREATE, accumulator)).start();
						}
						(new FhisRecordCreator(helper, RecordAction.UPLOAD, accumulator)).start();
						(new FalsePositiveRecordCreator(helper, RecordAction.UPLOAD, accumulator)).start();
					}
					break;
				case CONNECTED_WALLED:
					// The extras act as a Boolean switch. True writes a stop record with reason
					// -1500, false does nothing, and null writes a start record, unless the
					// network is a directory network or the mode is OS_CONN. A non-Boolean value
					// throws and is logged by the catch.
					final Object cookie = event.getExtras();
					if(cookie!=null){
						boolean is_true;
						is_true = (Boolean) cookie;
						if(is_true) {
							(new WifiRecordCreator(helper, false, -1500, false, accumulator, network)).start();
						}
					} else {
						if (network.isDirectoryNetwork() || mode == ConnectionMode.OS_CONN) {
							return;
						}
						(new WifiRecordCreator(helper, true, 0, false, accumulator, network)).start();
						helper.enabled = true;
					}
					break;
				case DISCONNECTED:
					OmLog.info(SqmHelper.TAG, "creating SQM record for state: ", status.toString());
					// The stop reason is 5 when the WiFi session limit reports that the session
					// has ended, and 1 otherwise.
					int sessionEndCode = PolicyManager.getInstance().getWIFISessionLimit().isSessionEnded() ? 5 : 1;
					(new WifiRecordCreator(helper, false, sessionEndCode, false, accumulator, network)).start();
					if (network.getAccessType().equals(ProviderType.FHIS)) {
						helper.sendFhisAnalyticsEvent(accumulator);
						(new FhisRecordCreator(helper, RecordAction.CREATE, accumulator)).start();
					}
					break;
				}
			} else if (type.equals(NetworkType.MDS)) {
				switch (status) {
				case CONNECTED:
					helper.resetMdsCounters();
					break;
				case CONNECTED_WALLED:
					break;
				case DISCONNECTED:
					break;
				}
			}
		} catch (Exception e) {
			// Any failure while handling an event is logged and not rethrown, so the receiver
			// keeps getting events.
			OmLog.error(SqmHelper.TAG, e);
		}
	}
}
