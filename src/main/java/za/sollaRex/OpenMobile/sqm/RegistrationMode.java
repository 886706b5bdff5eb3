/*
 * Lists registration modes as plain constants with no data or behavior.
 */
package za.sollaRex.OpenMobile.sqm;

public enum RegistrationMode
{
	Generic,
	Code,
	Wizard,
	Accuris,
	API;
}
