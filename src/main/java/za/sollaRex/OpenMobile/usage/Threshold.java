/*
 * Holds one usage threshold of a cap and whether it has been warned about, keeping that flag in
 * step with application preferences keyed by the threshold value.
 */
package za.sollaRex.OpenMobile.usage;

import za.sollaRex.OpenMobile.config.ApplicationPrefs;

final class Threshold {
    public int threshold;
    public boolean warned;
    final UsageCap owner;

    public Threshold(UsageCap cap, int threshold) {
        this.owner = cap;
        this.threshold = threshold;
        // Starts from the flag previously stored under this threshold value.
        this.warned = ApplicationPrefs.getInstance(cap.context).getWarned(threshold);
    }

    public final void setWarned(boolean warned) {
        this.warned = warned;
        // Writes through at once, so the stored flag matches the field.
        ApplicationPrefs.getInstance(this.owner.context).setWarned(this.threshold, warned);
    }
}
