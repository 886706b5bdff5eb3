package za.sollaRex.OpenMobile.model2;

/*
 * FilterRuleType - predefined filter rule types
 */
public enum FilterRuleType {
    replace,
    discard }
