/*
 * Event describing a location request in one of two forms, either by fastest interval and interval
 * or by displacement, each with a monoUpdate flag.
 */
package za.sollaRex.OpenMobile.events;

public class OMLocationRequestEvent extends OMEvent
{
	private int		fastestInterval;
	private int		interval;
	private float	displacement;
	private boolean	monoUpdate;

	/**
	 * Leaves displacement at 0.0f, so a receiver has to know which constructor built the event to
	 * read it correctly.
	 */
	public OMLocationRequestEvent(int fastestInterval, int interval, boolean monoUpdate)
	{
		this.fastestInterval = fastestInterval;
		this.interval = interval;
		this.monoUpdate = monoUpdate;
	}

	/**
	 * Leaves fastestInterval and interval at 0.
	 */
	public OMLocationRequestEvent(float displacement, boolean monoUpdate)
	{
		this.displacement = displacement;
		this.monoUpdate = monoUpdate;
	}

	public float getDisplacement()
	{
		return displacement;
	}

	public int getFastestInterval()
	{
		return fastestInterval;
	}

	public int getInterval()
	{
		return interval;
	}

	public boolean isMonoUpate()
	{
		return monoUpdate;
	}
}
