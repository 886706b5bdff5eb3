/*
 * Turns connection-status changes into a paced percentage for a connection progress bar. A single
 * shared instance from getInstance subscribes two listeners to EventCenter in init and seeds
 * itself from the current Wi-Fi network's status. handleStatus records whether a link and an IP
 * address are in place, and starts a background thread the first time a connecting status arrives.
 * doProgressUpdate moves a static step counter, where the percent is normally the step times five,
 * and holds the bar at 80 or 90 until the flag it waits for is set.
 */
package za.sollaRex.OpenMobile.Ui.Pbar;

import android.content.Context;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.netstate.ActiveNetworkInfo;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

public final class ConnectionProgressCalculator {
    ConnectionProgressListener connectionListener;
    ProgressClosedListener progressClosedListener;
    /**
     * Set by CONNECTED and also by LINK_LOCAL, AMION_FAILED and CONNECTED_WALLED; lets the bar
     * jump to 90 and finish at 100.
     */
    volatile boolean connected;
    /**
     * Set by OBTAINING_IP as well as RECEIVED_IP; releases the hold at 80 percent and can switch
     * on the slow phase.
     */
    volatile boolean ipObtained;
    /**
     * Keeps handleStatus from starting a second update thread; only startProgress sets it here.
     */
    volatile boolean progressRunning;
    private ConnectionManager connectionManager;
    private NetworkService networkInfoManager;
    static ConnectionProgressCalculator instance;
    /**
     * Cleared while the bar is held at 80 or 90 and set again once it moves on.
     */
    volatile boolean shouldBroadcast;
    /**
     * Once true, every update sleeps one second instead of two until step 17 clears it.
     */
    private boolean slowPhase;
    /**
     * Runs from 0 to 21, and the result is 100 once it passes 20.
     */
    static volatile int progressStep;
    static volatile int progressPercent = 0;

    public ConnectionProgressCalculator() {
        super();
        // Both listeners are built around this instance, so events they receive can reach its
        // state.
        this.connectionListener = new ConnectionProgressListener(this, (byte) 0);
        this.progressClosedListener = new ProgressClosedListener(this, (byte) 0);
        this.shouldBroadcast = true;
    }

    final void handleStatus(ConnectionStatus status) {
        switch(status) {
            case CONNECTING: 
            case LINK_CONNECTING:
            case AUTHENTICATING: 
            case CHECKING_CONNECTVITY:
            case LOGGING_IN: {
                // Every connecting status starts the bar, but only while no run is active.
                if(!progressRunning) {
                    this.startProgress();
                }

                break;
            }
            case CONNECTED: {
                this.connected = true;
                break;
            }
            case OBTAINING_IP: {
                this.ipObtained = true;
                if(!progressRunning) {
                    this.startProgress();
                }

                break;
            }
            case RECEIVED_IP: {
                this.ipObtained = true;
                if(!progressRunning) {
                    this.startProgress();
                }

                break;
            }
            case LINK_LOCAL:
            case AMION_FAILED:
            case CONNECTED_WALLED: {
                this.connected = true;
                break;
            }
        }
    }

    private void startProgress() {
        // Counters are reset before the thread starts, so a new run begins at 0 rather than where
        // the last one stopped.
        ConnectionProgressCalculator.progressPercent = 0;
        ConnectionProgressCalculator.progressStep = 0;
        this.progressRunning = true;
        OmLog.i("OM.ConnectionProgreseCalculator", "starting progress bar");
        new CrashAwareThread(new ProgressUpdateRunnable(this), "OM.Net.showConnectionProgress").start();
    }

    public static ConnectionProgressCalculator getInstance() {
        if(ConnectionProgressCalculator.instance == null) {
            ConnectionProgressCalculator.instance = new ConnectionProgressCalculator();
        }

        return ConnectionProgressCalculator.instance;
    }

    // Advances the step counter and returns the percentage to show; the sleeps pace the bar.
    public final int doProgressUpdate() {
        int progress;
        // Checks run in order after the increment. For example, with an IP but no link at step 3,
        // the slow phase turns on, the call sleeps one second and returns 15.
        if(ConnectionProgressCalculator.progressStep <= 20) {
            ++ConnectionProgressCalculator.progressStep;
            // Step 17 is a gate: without an IP the step drops back to 16, so the next call lands
            // on 17 again and the bar stays at 80.
            if(ConnectionProgressCalculator.progressStep == 17) {
                this.slowPhase = false;
                if(this.ipObtained) {
                    this.shouldBroadcast = true;
                    ConnectionProgressCalculator.progressStep = 17;
                    progress = 85;
                }
                else {
                    ConnectionProgressCalculator.progressStep = 16;
                    this.shouldBroadcast = false;
                    progress = 80;
                }

                return progress;
            }

            // Once the slow phase is on, this branch runs before the step-10 test below, so it
            // applies past step 10 too.
            if((!this.connected) && (this.slowPhase)) {
                try {
                    Thread.sleep(1000);
                    progress = ConnectionProgressCalculator.progressStep * 5;
                    return progress;
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                    progress = ConnectionProgressCalculator.progressStep * 5;
                    return progress;
                }
            }

            if((ConnectionProgressCalculator.progressStep < 10) && (this.ipObtained) && (!this.connected)) {
                this.slowPhase = true;
                try {
                    Thread.sleep(1000);
                    progress = ConnectionProgressCalculator.progressStep * 5;
                    return progress;
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                    progress = ConnectionProgressCalculator.progressStep * 5;
                    return progress;
                }
            }

            // A link skips straight to step 18 (90 percent) from any earlier step except 17, which
            // is handled above.
            if((this.connected) && (ConnectionProgressCalculator.progressStep < 18)) {
                ConnectionProgressCalculator.progressStep = 18;
                progress = 90;
                return progress;
            }

            if((this.connected) && (ConnectionProgressCalculator.progressStep == 20)) {
                this.shouldBroadcast = true;
                progress = 100;
                return progress;
            }

            // The first step returns at once without sleeping.
            if(ConnectionProgressCalculator.progressStep == 1) {
                progress = 5;
                return progress;
            }

            // Without a link the step drops back to 18, so the bar holds at 90 on a 100 ms poll.
            // With a link it returns 95, and the next call reaches 20 and 100.
            if(ConnectionProgressCalculator.progressStep == 19) {
                if(!this.connected) {
                    this.shouldBroadcast = false;
                    ConnectionProgressCalculator.progressStep = 18;
                }
                else {
                    this.shouldBroadcast = true;
                }

                try {
                    Thread.sleep(100);
                    progress = ConnectionProgressCalculator.progressStep * 5;
                    return progress;
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                    progress = ConnectionProgressCalculator.progressStep * 5;
                    return progress;
                }
            }

            // The default pace is two seconds per five-percent step.
            try {
                Thread.sleep(2000);
                progress = ConnectionProgressCalculator.progressStep * 5;
            }
            catch(InterruptedException e) {
                e.printStackTrace();
                progress = ConnectionProgressCalculator.progressStep * 5;
            }
        }
        else {
            // Past step 20 every call reports 100 without sleeping.
            this.shouldBroadcast = true;
            progress = 100;
        }

        return progress;
    }

    public final void init(Context context) {
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.subscribe(OMConnectionProgressEvent.class, this.connectionListener);
        eventCenter.subscribe(OMConProgressClosedEvent.class, this.progressClosedListener);
        this.networkInfoManager = NetworkService.getInstance();
        this.connectionManager = ConnectionManager.getInstance(context);
        // If Wi-Fi is on, the current network's status is replayed, so a connection already in
        // progress starts the bar without waiting for the next event.
        if(this.connectionManager.isWifiEnabled()) {
            ActiveNetworkInfo activeNetworkInfo = this.networkInfoManager.getActiveNetworkInfo();
            if(activeNetworkInfo != null) {
                this.handleStatus(activeNetworkInfo.getNetwork().getConnectionStatus());
            }
        }
    }
}
