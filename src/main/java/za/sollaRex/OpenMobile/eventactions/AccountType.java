package za.sollaRex.OpenMobile.eventactions;

/**
 * Accounts are categorized into three main types. This enumeration acts as an identifier to
 * differentiate among them.
 */
public enum AccountType {
    iPass,

    Customer,

    Partner
}
