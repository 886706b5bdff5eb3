package za.sollaRex.OpenMobile.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Event carrying the list of servers for a speed test.
 */
public class OMSpeedTestServersEvent extends OMEvent
{
	private final List servers;	//The servers that will be used in the speed test
	
	/*
	 * Public constructor storing speed test Servers
	 */
	 public OMSpeedTestServersEvent(ArrayList serverList)
	 {
		 this.servers = serverList;
	 }

	 public List getServers()
	 {
		 return servers;
	 }
}
