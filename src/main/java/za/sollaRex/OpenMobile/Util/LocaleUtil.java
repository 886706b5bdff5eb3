/*
 * Keeps a lazily created singleton that can switch the app's resources to the US locale when the
 * device language is Persian or Arabic. adjustLocale(true) makes this decision from the current
 * default locale, and a later adjustLocale(false) reapplies the remembered decision without
 * checking the device again.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class LocaleUtil {

	private static LocaleUtil instance = null;
	private boolean useDefaultLocale = false;
	private Locale locale = null;

	public static LocaleUtil getInstance() {
		if (instance == null) {
			instance = new LocaleUtil();
		}

		return instance;
	}

	public final void adjustLocale(boolean useDeviceLocale) {
		if (useDeviceLocale) {
			Locale current = Locale.getDefault();
			String language = current.getLanguage();

			locale = current;
			useDefaultLocale = isRtlLanguage(language);
			if (useDefaultLocale) {
				locale = Locale.US;
			}
			OmLog.i("OM.LocaleUtil", "Current locale = " + current.toString() + ", should Default (en) = " + isRtlLanguage(language));
		}
		// Runs only when the remembered decision calls for it; if adjustLocale(true) was never
		// called, useDefaultLocale is false and nothing changes. Both the JVM default and the
		// resources configuration are switched to the chosen locale.
		if (useDefaultLocale) {
			Resources resources = App.getContext().getResources();

			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}

	/**
	 * Exact match against the two codes only; for example, ar returns true, while en or he returns
	 * false.
	 */
	private static boolean isRtlLanguage(String language) {
		boolean retVal = true;
		String[] rtlLang = { "fa", "ar" };

		for (String lang : rtlLang) {
			if (lang.compareTo(language) == 0) {
				return retVal;
			}
		}

		return false;
	}
}
