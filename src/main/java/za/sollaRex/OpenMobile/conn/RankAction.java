/*
 * Enumerates five rank actions, NONE through DISABLE, in ordinal order.
 */
package za.sollaRex.OpenMobile.conn;

public enum RankAction
{
	NONE,
	PROMOTE,
	DEMOTE,
	SUSPEND,
	DISABLE
}
