/*
 * Two modes, Auto and Manual, for how a selection is made.
 */
package za.sollaRex.OpenMobile.config;

public enum SelectionMode
{
	Auto,
	Manual;
}
