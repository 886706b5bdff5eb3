/*
 * Orders hotspot records by ascending getmDistance value. The values are boxed as Double so that
 * compareTo gives a consistent total order, including for NaN.
 */
package za.sollaRex.OpenMobile.Hotspot;

import java.util.Comparator;

final class DistanceComparator implements Comparator<HotspotRecord>
{
	final HotspotSearchTask task;
	DistanceComparator(HotspotSearchTask searchTask)
	{
		task = searchTask;
	}
        
    public final int compare (HotspotRecord object1, HotspotRecord object2)
    {
    	return Double.valueOf(object1.getmDistance()).compareTo(Double.valueOf(object2.getmDistance()));
    }
}
