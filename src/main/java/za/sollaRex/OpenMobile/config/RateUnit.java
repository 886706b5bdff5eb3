/*
 * Four units a rate value may be given in, including NONE.
 */
package za.sollaRex.OpenMobile.config;

public enum RateUnit
{
    NONE,
    MEGABITSPERSEC,
    MILLISEC,
    PERCENT;
}
