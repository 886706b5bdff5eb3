/*
 * Receives the result of a ConnectionTester check started by AmIOnTestRunnable. Only a connected
 * state is forwarded to DSService.resultHandler; any other state is just logged and nothing is
 * sent.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.os.Message;

import za.sollaRex.OpenMobile.Util.ConnectionState;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TestAmIOnListener;

public final class AmIOnTestCallback implements TestAmIOnListener {
    @Override
    public final void onTestAmIOnCallback(ConnectionState state, int code) {
        if(state == ConnectionState.CONNECTED) {
            OmLog.info("OM.DSService", "AmIOn is true, sending connected result");
            Message message = new Message();
            // what 2 with arg1 50 matches the case that DSAuthResultCallback treats as an internet
            // test success: it stops the authentication timer and reports 50.
            message.what = 2;
            message.arg1 = 50;
            DSService.resultHandler.sendMessage(message);
            return;
        }
        
        OmLog.info("OM.DSService", "AmIOn is false");
    }
}
