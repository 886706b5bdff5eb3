/*
 * Checked exception, since it extends Exception, that declares no constructors or fields of its
 * own.
 */
package com.app.prefs;

public final class PreferenceException extends Exception {

}
