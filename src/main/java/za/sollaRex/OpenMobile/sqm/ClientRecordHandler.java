/*
 * Receives the write message posted after a successful upload, saves the owner's current record
 * and XML through SqmDataCollector, then decrements the owner's pending-request counter so a later
 * online event may upload again.
 */
package za.sollaRex.OpenMobile.sqm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;

final class ClientRecordHandler extends Handler {
    final SQMClientHelper owner;

    ClientRecordHandler(final SQMClientHelper owner1) {
        super();
        this.owner = owner1;
    }

    @Override
    public final void handleMessage(final Message message) {
        final Bundle data = message.getData();
        // Messages without this key are ignored, and the null check keeps the equals call below
        // from running on a missing value.
        if (data.getString(SQMClientHelper.ACTION_KEY) != null) {
            if (data.get(SQMClientHelper.ACTION_KEY).equals(SQMClientHelper.ACTION_WRITE)) {
                SqmDataCollector.getInstance(this.owner.context).WriteSQMRecord(this.owner.record, this.owner.recordXml);
                this.owner.pendingRequests.getAndDecrement();
                OmLog.i("OM.SQMClientHelper", String.format("Successfully wrote SQM client record", new Object[0]));
            }
        }
    }
}
