/*
 * Tests a record's connectionStatusCode attribute against the condition value. "inherited" matches
 * only the code 14407, and "clientinitiated" matches any other code.
 */
package za.sollaRex.OpenMobile.model2;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.sqm.SqmRecord;

public final class ConnectionStatusCondition extends ConditionBase {

    @Override
    public final boolean isConditionSatisfied(SqmRecord rec, String subRecordType)  {
	    Boolean satisfied = false;

        String conditionValue = getConditionValue();
        // A null or empty condition value is never satisfied.
        if (StringUtils.isNullOrEmpty(conditionValue)) {
            return satisfied;
        }
        // Records without the attribute, and any other condition value, give false.
        if (rec.containsAttribute("connectionStatusCode"))
        {
            String atrributeValue = rec.getAtrributeValue("connectionStatusCode");
            if (conditionValue.equalsIgnoreCase("inherited"))
            {
                if (atrributeValue.equalsIgnoreCase("14407"))
                {
                    satisfied = true;
                }
            }
            else if (conditionValue.equalsIgnoreCase("clientinitiated"))
            {
                if (!atrributeValue.equalsIgnoreCase("14407"))
                {
                    satisfied = true;
                }
            }
        }
        return satisfied;
    }
}
