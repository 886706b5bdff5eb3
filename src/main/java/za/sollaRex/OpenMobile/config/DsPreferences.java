/*
 * Keeps two flags in a private SharedPreferences file through one process-wide instance: whether
 * the first connection is still pending and whether registration has happened. Reads fall back to
 * true and false respectively until a setter has stored a value, and the setters write with
 * commit, which completes before returning.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class DsPreferences
{
    private DsPreferences(Context context)
    {
        preferences = context.getSharedPreferences("DsPref", Context.MODE_PRIVATE);
    }


    /**
     * Synchronized so that concurrent first calls create a single instance; the Context passed on
     * any later call is ignored.
     */
    public static synchronized DsPreferences getInstance(Context context)
    {
        if(instance == null)
            instance = new DsPreferences(context);
        return instance;
    }

    /**
     * Reports true until setFirstConnectionDone has stored false.
     */
    public final boolean isDsFirstConnection()
    {
        return preferences.getBoolean("first_connection", true);
    }

    public final boolean isDsRegistered()
    {
        return preferences.getBoolean("ixvirio_registered", false);
    }

    public final void setDsRegistered(boolean isEnabled)
    {
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ixvirio_registered", isEnabled);
        editor.commit();
    }

    public final void setFirstConnectionDone()
    {
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_connection", false);
        editor.commit();
    }

    private static DsPreferences instance = null;
    private SharedPreferences preferences;

}
