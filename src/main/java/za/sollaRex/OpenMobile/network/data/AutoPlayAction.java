/*
 * Pair of action type and action id strings; the fields are public, so they can change after
 * construction and the getters return their current values.
 */
package za.sollaRex.OpenMobile.network.data;

public final class AutoPlayAction
{
	public String	actionType;
	public String	actionId;

	public AutoPlayAction(String actionType, String actionId)
	{
		this.actionType = actionType;
		this.actionId = actionId;
	}

	public final String getAutoPlayActionType()
	{
		return actionType;
	}

	public final String getAutpPlayActionId()
	{
		return actionId;
	}
}
