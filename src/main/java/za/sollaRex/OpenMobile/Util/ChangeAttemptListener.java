package za.sollaRex.OpenMobile.Util;

/**
 * A class that implements this interface is meant to be notified when
 * a value attempts to be changed in the notifying object.
 *
 */
public interface ChangeAttemptListener {
	public void onChangeAttempted(boolean changed);
}
