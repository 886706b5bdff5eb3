/*
 * Holds one filter rule for SQM records: a type, a data source, a value, a visibility and a list
 * of conditions, all set through setters. processFilter first ANDs the conditions through
 * checkConditions. For a discard rule it then appends an empty string. For a replace rule it
 * builds a value from either the static value or a record attribute resolved through
 * SqmFilterUtil, passes it through applyVisibility and appends the result to the caller's buffer.
 * The boolean result tells whether anything was appended.
 */
package za.sollaRex.OpenMobile.model2;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.EncryptionUtil;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.sqm.SqmRecord;

public final class FilterRule {

    private FilterRuleType type;
    private String dataSource;
    private String value;
    /**
     * A raw list of ConditionBase. When it is empty, the rule applies unconditionally.
     */
    private ArrayList conditions = new ArrayList();
    private String logTag = "SqmFilter";
    private String visibility;
    /**
     * Prefixes that applyVisibility puts before encrypted and hashed output.
     */
    private String encryptedPrefix = "[E]";
    private String hashedPrefix = "[H]";

    public final void addConditions(ConditionBase c) {
        conditions.add(c);
    }

    /**
     * Check if all Condition in the FilterRule have been met.
     * @param rec SQM record on which to test conditions
     * @return true if all conditions are met
     */
    public final boolean checkConditions(SqmRecord rec, String recType) {

        // The result starts as true, so an empty list passes. Once it turns false, &&
        // short-circuits and the remaining conditions are not evaluated.
        boolean result = true;

        for (Iterator it = conditions.iterator(); it.hasNext();)
        {
            ConditionBase c = (ConditionBase)it.next();
            result = result && c.isConditionSatisfied(rec, recType);
        }
        return result;
    }

    /**
     * @return rule type
     */
    public final FilterRuleType getType() {
        return type;
    }

    /**
     * Apply this filter rule to a record
     * <p/>
     * @param rec - sqm record to apply this rule to
     * @return true if a replacement value was appended, false if no processing is required/possible.
     */
    public final boolean processFilter(SqmRecord rec, StringBuffer replacementValue, String recordType, String subRecordType) {

        boolean processed = false;
        String stringValue = null;

        // If conditions have been defined check them.
        if (conditions != null && conditions.size() > 0) {
            // Conditions receive the sub-record type, not the record type.
            if (!checkConditions(rec, subRecordType)) {
                // Conditions not met, no processing for this rule instance
                return processed;
            }
        }

        // A null type, or a type with no case below, leaves stringValue null, so nothing is
        // appended and false is returned.
        if (type != null) {
            switch (type) {
                case discard:
                    // Discard appends an empty string but still returns true, so the caller sees
                    // the field as handled with nothing written.
                    stringValue = "";
                    break;
                case replace:
                    StringBuffer sb = new StringBuffer();
                    boolean hasValue = false;
                    // Get string value derived from data source
                    if (!StringUtils.isNullOrEmpty(dataSource)) {
                        // The data source is compared case-insensitively. Any other source leaves
                        // hasValue false and appends nothing.
                        if (dataSource.equalsIgnoreCase("static")) {
                            OmLog.debug(logTag, "DataSource=", "static");
                            if (!StringUtils.isNullOrEmpty(value)) {
                                sb.append(value);
                                hasValue = true;
                            }
                        } else if (dataSource.equalsIgnoreCase("sqmelement")) {
                            OmLog.debug(logTag, "DataSource=", "sqmelement");
                            OmLog.debug(logTag, "sourceAttributeName=", value);
                            // Get the replacement string from the SQM record element
                            if (!StringUtils.isNullOrEmpty(value)) {
                                // The value is treated as a path and resolved to an attribute name
                                // using both the record and sub-record types.
                                final String sqmElementName = SqmFilterUtil.getElementNameFromXPath(value, recordType, subRecordType);
                                if (!StringUtils.isNullOrEmpty(sqmElementName)) {
                                    // Only the attribute's presence is checked, not whether its
                                    // value is empty.
                                    if (rec.containsAttribute(sqmElementName)) {
                                        sb.append(rec.getAtrributeValue(sqmElementName));
                                        hasValue = true;
                                    }
                                }
                            }
                        }
                    }

                    if (hasValue) {
                        // applyVisibility may return null, after an encryption failure or for an
                        // unrecognised visibility, which again means nothing is appended. An empty
                        // built value is passed through unchanged and appended.
                        stringValue = applyVisibility(sb.toString());
                    } else {
                        stringValue = null;
                    }
                    break;
            }
        }

        if (stringValue != null) {
            replacementValue.append(stringValue);
            processed = true;
        }

        return processed;
    }

    public final void setDataSource(String s) {
        dataSource = s;
    }

    public final void setType(FilterRuleType t) {
        type = t;
    }

    public final void setValue(String v) {
        value = v;
    }

    public final void setVisibility(String v) {
        visibility = v;
    }

    /**
     * Returns the value unchanged when it is empty, or when visibility is unset or "plain".
     * "encrypted" gives "[E]" plus the AES output, "hashed" gives "[H]" plus the hash, and any
     * other visibility gives null.
     */
    private String applyVisibility(String value) {

        String s = value;
        if (!StringUtils.isNullOrEmpty(value)) {
            // Apply the visibility rules
            if (!StringUtils.isNullOrEmpty(visibility)) {
                if (visibility.equalsIgnoreCase("encrypted")) {
                    try {
                        String encryptedData = EncryptionUtil.encryptDataUsingAESWithPasswordIV(value);
                        s = encryptedPrefix + encryptedData;
                    }
                    catch (Exception ex) {
                        // An encryption failure is logged at info level and yields null, so the
                        // rule appends nothing.
                        OmLog.info(logTag, ex.getMessage());
                        s = null;
                    }
                } else if (visibility.equalsIgnoreCase("hashed")) {
                    String hashedData = SqmFilterUtil.hashData(value);
                    s = hashedPrefix + hashedData;
                } else if (!visibility.equalsIgnoreCase("plain")) {
                    // An unrecognised visibility drops the value rather than returning it in plain
                    // form.
                    s = null;
                }
            }
        }
        return s;
    }
}
