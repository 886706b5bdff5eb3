/*
 * Event named "AuthenticateEvt" that bundles the username, password and login URL into a
 * LoginPayload held in the inherited payload field.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.auth.gis.payloads.LoginPayload;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class AuthenticateEvt extends StateMachineEvent {

	public AuthenticateEvt(String username, String password, String loginURL) {
		super("AuthenticateEvt");

		payload = new LoginPayload(username, password, loginURL);
	}

}
