/*
 * Reports a successful login as "LoginSuccessEvent". The result code, provider, mode and network
 * go into a LoginResultEvent, the same payload ConnectionFailedEvent builds for login failures.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.LoginResultEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ProviderType;

public class LoginSuccessEvent extends ConnectivityEvent {
	
	public LoginSuccessEvent(int code, ProviderType provider, ConnectionMode connMode,
			WifiNetwork currentNetwork) {
		super("LoginSuccessEvent");
		payload = new LoginResultEvent(code, provider, connMode, currentNetwork);
	}

}
