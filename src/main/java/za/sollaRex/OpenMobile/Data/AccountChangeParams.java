package za.sollaRex.OpenMobile.Data;

/**
 * Details of an account change, carried by OMAccountChangeEvent.
 */
public final class AccountChangeParams
{
}
