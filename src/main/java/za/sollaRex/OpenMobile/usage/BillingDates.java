package za.sollaRex.OpenMobile.usage;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import za.sollaRex.OpenMobile.config.UserPrefs;

/**
 * Date strings used as keys of the usage databases ("yyyy-MM-dd") and the dates of the billing period,
 * which starts on the day of the month the user set (UserPrefs usage start date).
 */
public final class BillingDates {

	private static String format(String pattern, Calendar cal) {
		return new SimpleDateFormat(pattern, Locale.US).format(cal.getTime());
	}

	// start of the billing period holding today, for a period starting on billingDay of the month
	private static Calendar getBillingStart(int billingDay) {
		Calendar cal = Calendar.getInstance();
		if (cal.get(Calendar.DAY_OF_MONTH) < billingDay)
			cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(billingDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return cal;
	}

	public static String getFormattedString(Calendar cal) {
		return format("yyyy-MM-dd", cal);
	}

	public static String getCurrentDateString() {
		return getFormattedString(Calendar.getInstance());
	}

	public static String getCurrentDateHourString() {
		return format("yyyy-MM-dd HH", Calendar.getInstance());
	}

	public static String getCurrentTimeString() {
		return format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
	}

	/** The date the given number of days before today. */
	public static String getDateString(int daysAgo) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return getFormattedString(cal);
	}

	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static String getFirstDayOfMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return getFormattedString(cal);
	}

	public static String getPreviousMonthFirstDay() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -1);
		return getFormattedString(cal);
	}

	public static String getPreviousMonthLastDay() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return getFormattedString(cal);
	}

	public static String getStartBillingDateString(int billingDay) {
		return getFormattedString(getBillingStart(billingDay));
	}

	/** First day of the current billing period. */
	public static Date getBillingDate(Context context) {
		return getBillingStart(UserPrefs.getInstance(context).getMdsUsageStartDate()).getTime();
	}

	/** Last day of the current billing period. */
	public static Date getCurrentMonthLastDay(Context context) {
		Calendar cal = getBillingStart(UserPrefs.getInstance(context).getMdsUsageStartDate());
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal.getTime();
	}
}
