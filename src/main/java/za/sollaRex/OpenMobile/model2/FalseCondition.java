/*
 * A condition that rejects every record, so a FilterRule containing it never applies.
 */
package za.sollaRex.OpenMobile.model2;

import za.sollaRex.OpenMobile.sqm.SqmRecord;

public final class FalseCondition extends ConditionBase {

    @Override
    public final boolean isConditionSatisfied(SqmRecord rec, String subRecordType)  {
        return false;
    }
}
