/*
 * Preference keys, each with a fixed integer index from 1 to 5 that index() returns.
 */
package za.sollaRex.OpenMobile.analytics;

public enum PreferenceKey {
	USER_PROFILE_ID(1),
	PROFILE_FINDER(2),
	NUM_NETWORKS_EXCLUDED(3),
	NOTIFICATION_STATE(4),
	TAKE_A_TOUR(5);

	private final int val;

	private PreferenceKey(int _val) {
        this.val = _val;
    }

    public final int index() {
      return val;
    }
}
