/*
 * An OMEvent carrying a speed-test action and its ConnectionQualityStats;
 * ClientTrackerService.onEvent routes it to SpeedTestTracker. Only the constructor sets its
 * fields.
 */
package za.sollaRex.OpenMobile.Analytics;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.connectionquality.ConnectionQualityStats;

public class SpeedTestEvent extends OMEvent
{
	private String action;
	private ConnectionQualityStats stats;
	final ClientTrackerService owner;
	
	public SpeedTestEvent( ClientTrackerService owner, String action, ConnectionQualityStats stats )
	{
		this.owner = owner;
		this.action = action;
		this.stats = stats;
	}

	public String getAction()
	{
		return action;
	}
	
	public ConnectionQualityStats getStats()
	{
		return stats;
	}
}
