/*
 * Links a replay string to an AutoPlayAction; PageData stores these by key in its action map.
 */
package za.sollaRex.OpenMobile.network.data;

public final class AutoPlayEntry
{
	private String			replay;
	private AutoPlayAction	autoPlayAction;

	public AutoPlayEntry(String replay, AutoPlayAction autoPlayAction)
	{
		this.replay = replay;
		this.autoPlayAction = autoPlayAction;
	}

	public final AutoPlayAction getFhisAutoPlayAction()
	{
		return autoPlayAction;
	}

	public final String getReplay()
	{
		return this.replay;
	}
}
