/*
 * Labels for a record's network path; fillRecord in this package always reports Internet.
 */
package za.sollaRex.OpenMobile.sqm;

enum ConnectionMode
{
     Internet, VPN, Corporate
}
