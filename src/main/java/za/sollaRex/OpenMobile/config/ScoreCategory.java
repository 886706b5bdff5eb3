/*
 * Holds one scoring category: its metric type, its weight, and a grade list. getGradeList returns
 * the stored list itself, so callers add grades to it directly.
 */
package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;

public final class ScoreCategory {
	private MetricType type;
	private float weight;
    private ArrayList gradeList;

	ScoreCategory(MetricType type, float weight) {
		this.gradeList = new ArrayList();
		this.type = type;
		this.weight = weight;
	}

	public final ArrayList getGradeList() {
		return this.gradeList;
	}

	public final MetricType getType() {
		return this.type;
	}

	public final float getWeight() {
		return this.weight;
	}
}
