/*
 * Carries an action string and a ConnectionQualityStats object, both set once in the constructor,
 * and hands itself to listeners cast to TypedListener.
 */
package za.sollaRex.OpenMobile.eventmanager;

import za.sollaRex.OpenMobile.connectionquality.ConnectionQualityStats;

public final class StatsEvent extends Event
{
	private String action;
	private ConnectionQualityStats stats;
	
	public StatsEvent(String action, ConnectionQualityStats stats)
	{
		this.action = action;
		this.stats = stats;
	}
	
	/**
	 * Throws ClassCastException if the listener is not a TypedListener.
	 */
	@Override
	final void notifyListener(Listener listener)
	{
		((TypedListener)listener).onEvent(this);
	}
	
	public final String getAction(){
		return action;
	}
	
	public final ConnectionQualityStats getStats(){
		return stats;
	}
}
