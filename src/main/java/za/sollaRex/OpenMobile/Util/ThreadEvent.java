/*
 * Base for named events posted to an EventThread; EventCallback logs the name when the event
 * arrives.
 */
package za.sollaRex.OpenMobile.Util;

public abstract class ThreadEvent
{
	protected final String name;
	final EventThread owner;
	
	public ThreadEvent (EventThread owner, String name) {
		this.owner = owner;
		this.name = name;
	}
	
	public String getName() {
		return name;
	}	
}
