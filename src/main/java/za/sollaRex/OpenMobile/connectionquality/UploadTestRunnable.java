/*
 * Runs on the main handler after a successful download and starts the upload stage. It prefers the
 * upload server whose host matches the best latency server, falls back to the first listed one,
 * and passes the configured upload size with the timeout converted from milliseconds to seconds.
 */
package za.sollaRex.OpenMobile.connectionquality;

import java.net.URL;
import java.util.ArrayList;

import za.sollaRex.OpenMobile.config.ManualTestParams;

final class UploadTestRunnable implements Runnable {
    final ConnectionQualityTester owner;

    UploadTestRunnable(ConnectionQualityTester parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        int uploadFileSize = 0;
        long timeout = 0;
        URL uploadServer = null;

        ManualTestParams tc = owner.qualityProfile.getManualTestParams();
        uploadFileSize = tc.getUploadSize();
        timeout = tc.getUploadTimeout();

        ArrayList servers = owner.testConfig.getUploadServerList();

        // Setup the upload URL
        for (Object obj : servers) {
            URL server = (URL) obj;
            // No break, so with several matching hosts the last one wins; the best server must
            // already be set.
            if (server.getHost().equals(owner.bestServer.getHost())) {
                uploadServer = server;
            }
        }

        if (uploadServer == null) {
            // The upload server list must hold at least one entry.
            uploadServer = (URL) servers.get(0);
        }

        // start upload test
        owner.doUploadTest(uploadServer, uploadFileSize, (int) (timeout / 1000));
    }
}
