/*
 * Asks the state machine to test the listed URLs as "TestAmIOnEvent". Its AmIOnUrlEvent payload
 * carries the list, mode, network and an always flag.
 */
package za.sollaRex.OpenMobile.conn.events;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.conn.events2.AmIOnUrlEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class TestAmIOnEvent extends ConnectivityEvent {
	/**
	 * Shorthand for the four-argument constructor with always set to false.
	 */
	public TestAmIOnEvent(ArrayList urlList,  ConnectionMode connMode, WifiNetwork currentNetwork) {
		this(urlList, connMode, currentNetwork, false);
	}
	
	public TestAmIOnEvent(ArrayList urlList,  ConnectionMode connMode, WifiNetwork currentNetwork, boolean always) {
		super("TestAmIOnEvent");
		payload = new AmIOnUrlEvent(urlList, connMode, currentNetwork, always);		
	}
}
