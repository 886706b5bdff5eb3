/*
 * Keeps a running byte total against a usage cap and broadcasts an alert intent when the total's
 * share of the cap first reaches one of four percentage thresholds. setParameters sets the cap,
 * the warning flag and the running total, and then each process call feeds a new usage sample into
 * the TrafficCounter and checks the thresholds. A threshold fires at most once until resetWarnings
 * re-arms them all.
 */
package za.sollaRex.OpenMobile.usage;

import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class UsageCap {
    private Threshold thresholds[];

    private long cap;
    private TrafficCounter counter = new TrafficCounter("MDS", "usage cap");
    Context context;
    private int startDate;
    private boolean warn;

    public UsageCap(Context context) {
        this.context = context;
        // Thresholds must stay in descending order, because process relies on it so that only the
        // highest newly crossed threshold sends an alert.
        this.thresholds = new Threshold[] { new Threshold(this, 100),
                new Threshold(this, 90), new Threshold(this, 75), new Threshold(this, 50) };
    }

    public final long getCap() {
        return this.cap;
    }

    public final int getStartDate() {
        return this.startDate;
    }

    public final boolean getWarn() {
        return this.warn;
    }

    public final void process(DataUsage usage) {
        this.counter.updateCounters(usage);
        long total = this.counter.getTotalBytes();
        OmLog.v("OM.UsageCap", "running total " + Long.toString(total));
        // Nothing is checked when warnings are off or the cap is zero or negative, which also
        // keeps the division below from dividing by zero.
        if (this.warn && this.cap > 0L) {
            // Integer division truncates. With cap 1000 and total 799 this gives 79, so 100 and 90
            // are skipped, and 75 fires and also marks 50 as warned, giving one broadcast with 75.
            int percent = (int) (100L * total / this.cap);
            int i = 0;
            while (i < this.thresholds.length) {
                if (!this.thresholds[i].warned
                        && percent >= this.thresholds[i].threshold) {
                    // thresholds are in descending order, so every later one is passed too
                    this.thresholds[i].setWarned(true);
                    for (int j = i; j < this.thresholds.length; j++)
                        this.thresholds[j].setWarned(true);

                    Intent intent = new Intent();
                    intent.setAction("za.sollaRex.OpenMobile.Usage.Alert");
                    // The extra carries the threshold crossed, not the actual percent, which is
                    // only logged.
                    intent.putExtra("threshold", this.thresholds[i].threshold);
                    this.context.sendBroadcast(intent);
                    String msg = String.format(
                            "sending intent %s %d%%",
                            new Object[] { "za.sollaRex.OpenMobile.Usage.Alert",
                                    Integer.valueOf(percent) });
                    OmLog.i("OM.UsageCap", msg);
                }
                i++;
            }
        }
    }

    /**
     * Re-arms every threshold so each can fire again on a later crossing.
     */
    public final void resetWarnings() {
        for (int i = 0; i < this.thresholds.length; i++)
            this.thresholds[i].setWarned(false);

    }

    public final void setLastCounters(DataUsage usage) {
        this.counter.setLastCounters(usage);
    }

    public final void setParameters(boolean warn, long cap, long runningTotal,
            int startDate) {
        String msg = String.format("warn=%s cap=%d runnningTotal=%d startDate=%d",
                new Object[] { Boolean.toString(warn), Long.valueOf(cap),
                        Long.valueOf(runningTotal), Integer.valueOf(startDate) });
        OmLog.i("OM.UsageCap", msg);
        this.warn = warn;
        this.cap = cap;
        // The running total goes into the transmit counter and receive is zeroed, replacing
        // whatever the counter held before.
        this.counter.setBytesTx(runningTotal);
        this.counter.setBytesRx(0L);
        this.startDate = startDate;
    }
}
