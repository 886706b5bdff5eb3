/*
 * Test outcomes; fillRecord writes their names into the testStatus attribute.
 */
package za.sollaRex.OpenMobile.sqm;

public enum TestResult
{
     Success , Failed, Cancelled
}
