package za.sollaRex.OpenMobile.auth.cg.payload;

import za.sollaRex.OpenMobile.auth.gis.message.PreLoginMessage;
import za.sollaRex.OpenMobile.auth.gis.payloads.CaptchaPayload;

/**
 * This class extends GIS/BR payload to keep the pre-login information returned from the CG
 */
public final class CGPayload extends CaptchaPayload {
	private final PreLoginMessage mMessage;	// The pre-login message
	
	/**
	 * Constructor
	 * @param message the pre-login message
	 */
	public CGPayload(final PreLoginMessage message) {
		super(message.getPreLoginUrl());
		
		mMessage = message;
	}
	
	/**
	 * @return the pre-login message
	 */
	public final PreLoginMessage getCGMessage() {
		return mMessage;
	}
}
