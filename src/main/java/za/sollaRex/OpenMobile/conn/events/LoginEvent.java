/*
 * Carries login inputs to the state machine as "LoginEvent". The constructor wraps mode, network,
 * credentials, config response and HTTP response in an AmIOnListEvent, and the setters fill in
 * later results on that same payload object.
 */
package za.sollaRex.OpenMobile.conn.events;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.events2.AmIOnListEvent;
import za.sollaRex.OpenMobile.conn.events2.ConfigResponse;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.network.data.NetworkState;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.http2.HttpResponse2;

public class LoginEvent extends ConnectivityEvent {
	public LoginEvent(ConnectionMode connMode, WifiNetwork currentNetwork,
			Credentials creds, ConfigResponse configResponse,
			HttpResponse2 response) {
		super("LoginEvent");
		payload = new AmIOnListEvent(connMode, currentNetwork, creds, configResponse, response);
	}

	/**
	 * Each setter casts the payload back to the AmIOnListEvent stored by the constructor and
	 * changes it in place; this one stores the list.
	 */
	public void setAmIOnList(ArrayList amIOnList) {
		((AmIOnListEvent)super.getPayload()).setAmIonList(amIOnList);
	}

	/**
	 * Stores the NetworkState as the payload's login info.
	 */
	public void setFhisData(NetworkState fhisLoginInfo) {
		((AmIOnListEvent)super.getPayload()).setFhisLoginInfo(fhisLoginInfo);
	}

	/**
	 * Replaces the connection mode the payload received at construction.
	 */
	public void setConnectionMode(ConnectionMode connectionMode) {
		((AmIOnListEvent)super.getPayload()).setConnectionMode(connectionMode);
	}
}
