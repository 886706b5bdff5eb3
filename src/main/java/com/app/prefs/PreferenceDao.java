/*
 * Public final subclass of BaseDao that declares no members of its own.
 */
package com.app.prefs;

public final class PreferenceDao extends BaseDao {
}
