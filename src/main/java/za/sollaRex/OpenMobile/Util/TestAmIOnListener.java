/*
 * Receives a check's resulting connection state together with the request id that was sent.
 */
package za.sollaRex.OpenMobile.Util;

public interface TestAmIOnListener {
	public void onTestAmIOnCallback(ConnectionState state, int requestId);
}
