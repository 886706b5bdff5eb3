/*
 * Holds an action id and an action name; only the id has a getter, and both fields are
 * package-visible.
 */
package za.sollaRex.OpenMobile.network.data;

public final class SuccessData
{
	String	actionId;
	String	actionName;

	public SuccessData(String actionId, String actionName)
	{
		this.actionId = actionId;
		this.actionName = actionName;
	}

	public final String getActionid()
	{
		return actionId;
	}
}
