/*
 * Supplies device identification strings: a colon-joined list of build properties, and an
 * identifier derived from the device MAC address. getSecuredDeviceId falls back to the stored
 * GUID, and then to a new random UUID, when the MAC is missing, all zeros, or encryption gives
 * nothing.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import za.sollaRex.OpenMobile.config.ApplicationPrefs;

/**
 * 
 * This class provides details to identify the Device
 * 
 */
public final class DeviceIdentity {

	/**
	 * Returns the details that helps to identify the device
	 */
	public static String getDescription() {

		StringBuilder details = new StringBuilder();

		// Eleven Build fields are joined with colons in a fixed order, so the same device always
		// yields the same string.
		details.append(String.format(
				"%s:%s:%s:%s:%s:%s:%s:%s:%s:%s:%s",
				Build.BOARD,
				Build.BRAND,
				Build.DEVICE,
				Build.DISPLAY,
				Build.HOST,
				Build.ID,
				Build.MODEL,
				Build.PRODUCT,
				Build.TAGS,
				Build.TYPE,
				Build.USER));

		return details.toString();
	}

	public static String getSecuredDeviceId(Context context) {
		String deviceId = null;

		try {
			String rawDeviceId = App.getMacDeviceId();
			if (!StringUtils.isNullOrEmpty(rawDeviceId)) {
				if (!rawDeviceId.equals("00:00:00:00:00:00")) {
					deviceId = EncryptionUtil.encryptDataUsingAESWithPasswordIV(rawDeviceId);
				}
			}
		} catch (Exception e) {
			OmLog.e("getSecuredDeviceId", "NoSuchAlgorithmException: ", e.getMessage());
		}

		// A random UUID made here is neither stored nor reused, so every call that reaches this
		// fallback returns a different value.
		if (StringUtils.isNullOrEmpty(deviceId)) {
			deviceId = ApplicationPrefs.getInstance(context).getGuid();
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
			}
		}
		return deviceId;
	}
}
