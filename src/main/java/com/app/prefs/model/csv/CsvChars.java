/*
 * Class loading calls AppPreferences.tag with this class; QUOTE and COMMA hold the double-quote
 * and comma characters, and the constructor ignores its stream.
 */
package com.app.prefs.model.csv;

import com.app.prefs.AppPreferences;

import java.io.InputStream;

public class CsvChars {

    static {
        AppPreferences.tag(CsvChars.class);
    }

    public static final char QUOTE = "\"".charAt(0);
    public static final char COMMA = ",".charAt(0);

    public CsvChars(InputStream stream) throws com.app.prefs.error.ResponseParseException {}

}
