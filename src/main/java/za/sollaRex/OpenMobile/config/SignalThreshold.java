/*
 * Pairs a minimum signal threshold with the score it earns and its RateUnit, and orders thresholds
 * by score only.
 */
package za.sollaRex.OpenMobile.config;

public final class SignalThreshold implements Comparable<SignalThreshold> {
    private float minThreshold;
    private int minScore;
    private RateUnit unit;

    SignalThreshold(float minThreshold, int minScore, RateUnit unit) {
        this.minThreshold = minThreshold;
        this.minScore = minScore;
        this.unit = unit;
    }

    @Override
    public final int compareTo(SignalThreshold s) {
        int val = 0;

        // equals is not overridden, so this is an identity check; distinct thresholds with the
        // same minScore still return 0, and scores 2 and 7 give -1 whatever their minThreshold.
        if (!equals(s)) {
            if (this.minScore < s.minScore) {
                val = -1;
            } else if (this.minScore > s.minScore) {
                val = 1;
            }
        }
        return val;
    }

    public final int getMinScore() {
        return this.minScore;
    }

    public final float getMinThreshold() {
        return this.minThreshold;
    }

    public final RateUnit getUnit() {
        return this.unit;
    }
}
