/*
 * Callback that AuthTimeoutTask calls on the Timer's thread when an authentication timeout
 * expires.
 */
package za.sollaRex.OpenMobile.auth;

public interface AuthTimeoutListener {
	public abstract void onAuthTimeout();
}
