/*
 * Result categories that a MatchRule is tagged with and reports through getType.
 */
package za.sollaRex.OpenMobile.network.status;

public enum ResultType
{
	CONFIDENCE, STATE, ERROR, AUTH, NETWORK;
}
