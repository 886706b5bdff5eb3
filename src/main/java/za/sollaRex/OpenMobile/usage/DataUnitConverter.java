package za.sollaRex.OpenMobile.usage;

import android.content.Context;

import za.sollaRex.OpenMobile.R;

/**
 * Picks the unit (B, KB, MB, GB) that suits a set of byte counts and converts them into it.
 */
public final class DataUnitConverter {
	private final String[] units;

	public DataUnitConverter(Context context) {
		units = new String[] { context.getString(R.string.bite), context.getString(R.string.kilobyte),
				context.getString(R.string.megabyte), context.getString(R.string.gigabyte) };
	}

	/** The unit for the largest value of the data. */
	public final String getScaleForData(double[][] data) {
		double max = 0;
		for (double[] row : data)
			for (double value : row)
				max = Math.max(max, value);
		int i = 0;
		while (max >= 1024 && i < units.length - 1) {
			max /= 1024;
			i++;
		}
		return units[i];
	}

	/** The data divided into the given unit. */
	public final double[][] doConversion(double[][] data, String scale) {
		double divisor = 1;
		for (int i = 0; i < units.length && !units[i].equals(scale); i++)
			divisor *= 1024;
		double[][] result = new double[data.length][];
		for (int i = 0; i < data.length; i++) {
			result[i] = new double[data[i].length];
			for (int j = 0; j < data[i].length; j++)
				result[i][j] = data[i][j] / divisor;
		}
		return result;
	}
}
