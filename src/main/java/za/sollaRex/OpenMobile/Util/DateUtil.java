package za.sollaRex.OpenMobile.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static class to assist with date functions.
 *
 */
public final class DateUtil
{
	public static int daysBetween(Date d1, Date d2){ 
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.setTime(d1);
		end.setTime(d2);
		int days = 0;
		// Step forward a day at a time until the end date is reached
		while (start.before(end)) {
			start.add(Calendar.DAY_OF_MONTH, 1);
			days++;
		}
		return days;
 	}	
		
	public static String getCurrentCal() {
		SimpleDateFormat dataFormat = new SimpleDateFormat("MMM-yy", Locale.US);
		return dataFormat.format(new Date());
	}
	
}
