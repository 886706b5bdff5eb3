/*
 * Unchecked exception for an invalid store state, with an optional message.
 */
package com.app.prefs.error;

@SuppressWarnings("serial")
public final class StoreStateException extends IllegalStateException {

	public StoreStateException() {
	}
	
	public StoreStateException(String msg) {
		super(msg);
	}
}
