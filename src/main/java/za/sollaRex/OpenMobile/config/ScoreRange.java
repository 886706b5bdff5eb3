/*
 * Pairs a range label with the minimum score at which it starts. Instances order by that minimum,
 * so sorting puts the lowest threshold first.
 */
package za.sollaRex.OpenMobile.config;

public final class ScoreRange implements Comparable<ScoreRange> {
	private int minimumScore;

	private String rangeValue;

	public ScoreRange(String score, int minimumScore) {
		this.rangeValue = score;
		this.minimumScore = minimumScore;
	}

	@Override
	public final int compareTo(ScoreRange range) {
		int compareResult = 0;
		// Object's equals is not overridden, so only the same instance skips the comparison and
		// gives 0. Different ranges with equal minimums also give 0.
		if (!equals(range)) {
			if (minimumScore < range.minimumScore)
				compareResult = -1;
			else if (minimumScore > range.minimumScore)
				compareResult = 1;
		}
		return compareResult;
	}

	public final int getMinimumScore() {
		return minimumScore;
	}

	public final String getRangeValue() {
		return rangeValue;
	}
}
