/*
 * Reacts to connectivity events, doing work only on ONLINE ones. It rebuilds the owner's client
 * record and stops if filters disable it or the client ID is "00000". Otherwise it uploads through
 * SqmUploader2, but only when the XML differs from the copy SqmDataCollector reads from disk. It
 * shares the owner's record, recordXml and pendingRequests with SqmUploader2 and
 * ClientRecordHandler, and it installs the static handler that those classes use to finish the
 * write.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.model2.SqmFilterManager;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectivityState;

// Uploads the client record when the device comes online and it differs from the one on disk.
final class ConnectivityListener extends EventReceiver {
    final SQMClientHelper owner;

    private ConnectivityListener(final SQMClientHelper owner1) {
        super();
        this.owner = owner1;
    }

    ConnectivityListener(final SQMClientHelper owner1, final byte b) {
        this(owner1);
    }

    public final void onEvent(final OMConnectivityEvent omConnectivityEvent) {
        if (omConnectivityEvent != null && omConnectivityEvent.getConnectionState() == ConnectivityState.ONLINE) {
            final Context context = this.owner.context;
            // While an upload is in flight the counter equals idleValue (1). From 0 this event
            // proceeds and the increment below makes it 1, so a second ONLINE event that arrives
            // before the write or final failure does nothing.
            if (this.owner.pendingRequests.get() == this.owner.idleValue) {
                OmLog.i("OM.SQMClientHelper", "already processing a record");
            } else {
                this.owner.context = context;
                this.owner.prepareClientRecord(context);
                // The type is set before the filter check so that the check sees it.
                this.owner.record.setRecType("client");
                if (SqmFilterManager.getInstance().isRecordingDisabled(this.owner.record)) {
                    OmLog.i("OM.SQMClientHelper", "SQMFilters has turned off recording of " + this.owner.record.getRecType());
                } else if (ApplicationPrefs.getInstance(this.owner.context).getClientID().equals("00000")) {
                } else {
                    SqmFilterManager.getInstance().applyFilter(this.owner.record);
                    this.owner.recordXml = this.owner.formatRecord(context);
                    // When the freshly built XML matches the stored one, nothing is sent.
                    if (!this.owner.recordXml.equals(SqmDataCollector.getInstance(this.owner.context).ReadFromDisk(this.owner.record))) {
                        UserPrefs.getInstance(this.owner.context).resetClientIDTimestamp();
                        // The record is formatted again because formatRecord copies the client-ID
                        // timestamp into it, so the uploaded XML, which is later saved, carries
                        // the value just reset.
                        this.owner.recordXml = this.owner.formatRecord(context);
                        final String sqmClientUrl = Config.getInstance(this.owner.context).getSqmClientUrl();
                        if (sqmClientUrl != null) {
                            // The counter is raised before sending so the callback finds the
                            // in-flight value it checks for.
                            this.owner.pendingRequests.getAndIncrement();
                            final SqmUploader2 sqmUploader2 = new SqmUploader2(this.owner, "ExampleSQM");
                            sqmUploader2.getHttpClient().setContentType("text/xml");
                            sqmUploader2.sendHttpRequest(sqmClientUrl, 1, this.owner.recordXml);
                        } else {
                            OmLog.e("OM.SQMClientHelper", "SQM client URL is null");
                        }
                        OmLog.i("OM.SQMClientHelper", this.owner.recordXml);
                    }
                }
            }
            // This runs on every ONLINE event, whichever branch was taken; the Handler binds to
            // the Looper of the thread delivering the event and is the target that SqmUploader2
            // posts to.
            SQMClientHelper.messageHandler = new ClientRecordHandler(this.owner);
        }
    }

    @Override
    public final void onEvent(final OMEvent omEvent) {
        // The unchecked cast relies on the subscription having been made for
        // OMConnectivityEvent.class.
        this.onEvent((OMConnectivityEvent) omEvent);
    }
}
