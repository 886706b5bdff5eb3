/*
 * Kinds of limit the app distinguishes: one based on time, one based on volume.
 */
package za.sollaRex.OpenMobile.Util;

public enum LimitType
{
	Time,
	Volume,
	;
};
