/*
 * Orders process usage records by total bytes, largest first.
 */
package za.sollaRex.OpenMobile.usage;

import java.util.Comparator;

final class TotalBytesComparator implements Comparator
{
	final UsageHelper tracker;

	TotalBytesComparator(UsageHelper usageHelper)
	{
		tracker = usageHelper;
	}

	public final int compare(ProcessDataUsage u1, ProcessDataUsage u2)
	{
		// For example 500 against 200 returns -1, so the 500-byte record sorts ahead; equal totals
		// return 0.
		if (u1.getTotalBytes() > u2.getTotalBytes())
			return -1;
		else if (u1.getTotalBytes() < u2.getTotalBytes())
			return 1;
		else
			return 0;
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		return this.compare((ProcessDataUsage)o1, (ProcessDataUsage)o2);
	}
}
