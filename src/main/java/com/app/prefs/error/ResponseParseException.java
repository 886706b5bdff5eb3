package com.app.prefs.error;

/**
 * Custom single-purpose exception for {@link com.app.prefs.model.response.ServerResponse}
 * to indicate problems parsing the response stream.
 * 
 */
public final class ResponseParseException extends Exception {

}
