/*
 * Defines what a stored record provides: its file and log file names, whether it appends, its type
 * and subtype, key-based string attributes, and its formatted text for a given Context.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

public interface SqmRecord
{

    public abstract String getFileName(Context context);

    public abstract String getSQMLogFileName(Context context);

    public abstract boolean appendFile();

    public abstract String getRecType();

    public abstract String getSubRecType();

    public abstract SqmResultCode setAttribute(String s, String s1);

    public abstract String getAtrributeValue(String s);

    public abstract boolean containsAttribute(String s);

    public abstract String getFormattedRecord(Context context);
}
