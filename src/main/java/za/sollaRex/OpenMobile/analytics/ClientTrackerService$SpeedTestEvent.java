package za.sollaRex.OpenMobile.Analytics;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.speedtest.SpeedTestStats;

public class ClientTrackerService$SpeedTestEvent extends OMEvent
{
	private String action;
	private SpeedTestStats stats;
	final ClientTrackerService owner;
	
	public ClientTrackerService$SpeedTestEvent( ClientTrackerService owner, String action, SpeedTestStats stats )
	{
		this.owner = owner;
		this.action = action;
		this.stats = stats;
	}

	public String getAction()
	{
		return action;
	}
	
	public SpeedTestStats getStats()
	{
		return stats;
	}
}
