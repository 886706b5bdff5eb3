package za.sollaRex.OpenMobile.model2;

import java.util.ArrayList;
import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.sqm.SqmRecord;

/*
 * The transformation uses a XPath to identify the native field to which to apply the transformation.
 * The transformation rules are tried in the order in which they are defined; the first rule
 * that produces a value sets the field.
 *
 */
public final class NativeDataTransform {

    private String xpath;
    private ArrayList rules = new ArrayList();

    public final void addRule(FilterRule rule) {
        rules.add(rule);
    }

    /**
     * @param path string
     */
    public final void setXpath(String path) {
        xpath = path;
    }

    public final void transformNativeData(SqmRecord rec, String recType, String subRecType) {

        // Nothing to do for this object.
        if (StringUtils.isNullOrEmpty(xpath))
        {
            return;
        }

        if (rules.size() <= 0) {
            return;
        }

        // Apply rules defined for the transformation. Perform only if the transformation
        // applies to the current SQM record.
        final String sqmElementName = SqmFilterUtil.getElementNameFromXPath(xpath, recType, subRecType);

        if (StringUtils.isNullOrEmpty(sqmElementName))
        {
            return;
        }

        // The current transformation applies to the current SqmRecord, so apply rules to it
        if (!rec.containsAttribute(sqmElementName))
        {
            return;
        }

        for (Iterator it = rules.iterator(); it.hasNext(); )
        {
            FilterRule rule = (FilterRule)it.next();
            StringBuffer value = new StringBuffer();
            if (rule.processFilter(rec, value, recType, subRecType))
            {
                rec.setAttribute(sqmElementName, value.toString());
                break;
            }
        }

    }

}
