package com.app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	@Test
	public void storesPreferencesInSqliteAndReadsThemBack() {
		Context context = RuntimeEnvironment.getApplication();
		AppPreferences.setStringPreference(context, "AccuROAMusername", "alice");
		AppPreferences.setIntPreference(context, "AccuROAMretries", 3);
		AppPreferences.setBooleanPreference(context, "AccuROAMactive", true);
		AppPreferences.setStringPreference(context, "AccuROAMusername", "bob");

		assertEquals("bob", AppPreferences.getPreferenceString(context, "AccuROAMusername", null));
		assertEquals(3, AppPreferences.getPreferenceInt(context, "AccuROAMretries", -1));
		assertTrue(AppPreferences.getPreferenceBoolean(context, "AccuROAMactive"));
		assertEquals(7, AppPreferences.getPreferenceInt(context, "AccuROAMunset", 7));
	}
}
