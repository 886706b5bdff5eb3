/*
 * Keeps string attributes by name in a Hashtable and returns them either as stored or XML-escaped
 * through StringUtils. Missing keys read as "" and null values are stored as "", so a lookup never
 * returns null.
 */
package za.sollaRex.OpenMobile.sqm;

import java.util.Hashtable;

import za.sollaRex.OpenMobile.Util.StringUtils;

public class AttributeTable extends Hashtable {

    public String getAttribute(String attributeType) {
        return StringUtils.XmlEscape(getRawAttribute(attributeType));
    }

    public String getRawAttribute(String attributeType) {
        String rc = (String) super.get(attributeType);

        if (rc == null) {
            rc = "";
        }

        return rc;
    }

    /**
     * A null or empty key gets ERR_FAIL_INVALID_INPUT_PARAMS and leaves the table unchanged;
     * otherwise any earlier value for the key is replaced.
     */
    public SqmResultCode setAttribute(String key, String value) {
        SqmResultCode retCode = SqmResultCode.ERR_SUCCESS;

        if ((key == null) || (key.length() == 0)) {
            retCode = SqmResultCode.ERR_FAIL_INVALID_INPUT_PARAMS;
        } else {
            if (value == null) {
                value = "";
            }

            super.put(key, value);
        }

        return retCode;
    }
}
