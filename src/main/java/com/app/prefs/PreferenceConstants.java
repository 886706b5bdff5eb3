/*
 * Declares a public final class with no fields or methods.
 */
package com.app.prefs;

public final class PreferenceConstants {

}
