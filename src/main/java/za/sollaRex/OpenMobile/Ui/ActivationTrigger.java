/*
 * Four activation trigger values, with NONE meaning no trigger.
 */
package za.sollaRex.OpenMobile.Ui;

public enum ActivationTrigger
{
	NONE, 
	URL_DRIVEN, 
	USER_DRIVEN,
	DEFAULT_ACTIVATE;

	private ActivationTrigger()
	{
	}
}
