package za.sollaRex.OpenMobile.Ui.notification;

import java.util.Iterator;

/**
 * Helper class to find a stored response for a given signature.
 * 
 *
 */
final class PreferenceLookup {
	static PreferenceStore getPreferenceStore(String storeName) {
		PreferenceStore store = null;
		if (storeName != null) {
			if (storeName.compareTo("DonotAskAgainStore") == 0 || storeName.compareTo("AgreementsStore") == 0) {
				store = new PreferenceStore(storeName);
			}
		}
		return store;
	}
	
	static NotificationResult findActiveResponse(NotificationBuilder builder) {
		PreferenceStore stores[] = { new PreferenceStore("AgreementsStore"), new PreferenceStore("DonotAskAgainStore") };
		
		ResponseType type = ResponseType.Uninitialized;

		for (PreferenceStore store : stores) {
			// Get value in store using the key of the notification;
			// the loop terminates when a value is found.
			type = ResponseType.valueOf(store.getPreferences().getString(builder.key.toKey(), ResponseType.Uninitialized.toString()));
			if (type != ResponseType.Uninitialized) {
				break;
			}
		}
		
		// If a valid type exists as a preference, iterate through all buttons and return the first one matching the type found
		if (ResponseType.Uninitialized != type) {
			for (NotificationResult button : NotificationBuilder.copyList(builder.buttons)) {
				if (button.getType() == type) {
					return button;
				}
			}			
		}
		
		return null;
	}
}
