/*
 * Handles DS login result messages on a Handler and settles the login once. The message kind picks
 * the result code, which is broadcast through the service. DSService.loginFailed is then set, so
 * later messages are ignored while the flag stays set. The callbacks of all pending testers in
 * DSService.sessions are unregistered and the list is cleared. When the result passes
 * DSService.isAuthErrorCode during the first DS connection, the first-connection flag in
 * DsPreferences is marked done.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Util.ConnectionTester;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.DsPreferences;

final class DSAuthResultCallback implements Handler.Callback {
    final DSService service;

    DSAuthResultCallback(DSService service) {
        super();
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int errorCode = 0;
        if(!DSService.loginFailed) {
            try {
                OmLog.info("OM.DSService", "DSAuthResultCallBack enter");
                // arg1 is the default result, and only kinds 2 and 3 replace it. For example, what
                // 1 with arg1 51 stops the timer and reports 51, while an unknown kind reports
                // arg1 unchanged.
                errorCode = message.arg1;
                switch(message.what) {
                case 1: {
                    this.service.stopAuthenticationTimer();
                    break;
                }
                case 2: {
                    OmLog.info("OM.DSService", "HMSG_INTERNET_TEST_SUCCESS RECEIVED");
                    this.service.stopAuthenticationTimer();
                    errorCode = 50;
                    break;
                }
                case 3: {
                    errorCode = 0x42CE;
                    break;
                }
                default: {
                    OmLog.info("OM.DSService", String.format("unknown message received = %d", new Object[]{Integer.valueOf(message.what)}));
                    break;
                }
                }

                this.service.broadcastLoginResult(errorCode);
                // This is set only after the broadcast. If broadcastLoginResult throws, the flag
                // stays clear, the exception is logged, and the next message is processed again.
                DSService.loginFailed = true;
                // Each tester's callback is unregistered before the list is cleared. The loop
                // exits only through the return, once the iterator is exhausted.
                Iterator<ConnectionTester> sessionControllersIterator = ((List<ConnectionTester>) DSService.sessions).iterator();
                while(true) {
                    if(!sessionControllersIterator.hasNext()) {
                        DSService.sessions.clear();
                        DSService service = this.service;
                        
                        if(DSService.isAuthErrorCode(errorCode) && DsPreferences.getInstance(this.service.context).isDsFirstConnection()) {
                            OmLog.info("OM.DSService", "DS first connect attempt done with SUCCESS");
                            DsPreferences.getInstance(this.service.context).setFirstConnectionDone();
                        }

                        OmLog.info("OM.DSService", String.format("DSAuthResultCallBack exit message=%d result=%d", new Object[]{Integer.valueOf(message.what), Integer.valueOf(errorCode)}));
                        return true;
                    }

                    sessionControllersIterator.next().unregistercallback();
                }
            }
            catch(Exception e) {
                OmLog.error("OM.DSService", e);
            }
        }

        // The message counts as handled on every path, including when the login was already
        // settled or an exception was caught.
        return true;
    }
}
