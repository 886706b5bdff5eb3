package za.sollaRex.OpenMobile.auth.cg.payload;

import za.sollaRex.OpenMobile.auth.gis.message.PreLoginMessage;
import za.sollaRex.OpenMobile.auth.gis.payloads.PollPayload;

/**
 * This class extends the PollPayload class to add the details that are specific to a
 * CaptchaGateway.
 */
public final class CGPreLoginResults extends PollPayload {
	private final PreLoginMessage mMessage;
	
	/**
	 * Constructor
	 * @param message the pre-login message
	 */
	public CGPreLoginResults(final PreLoginMessage message) {
		super(message.getPreLoginResultsURL());
		
		mMessage = message;
	}
	
	/**
	 * @return the pre-login results URL
	 */
	public final String getPreLoginResultsURL() {
		return (mMessage == null) ? null : mMessage.getPreLoginResultsURL();
	}
	
	/**
	 * @return the pre-login retry limit
	 */
	public final int getPreLoginRetryLimit() {
		return (mMessage == null) ? 0 : mMessage.getPreLoginRetryLimit(); 
	}
}
