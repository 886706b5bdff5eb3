package za.sollaRex.OpenMobile.model2;

import za.sollaRex.OpenMobile.sqm.SqmRecord;

public abstract class ConditionBase {

    /**
     * Condition value
     */
    private String conditionValue;

    /**
     *
     * @return condition value
     */
    public String getConditionValue() {
        return conditionValue;
    }

    /**
     *
     * @param conditionValue the String value to which this condition compares
     */
    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public abstract boolean isConditionSatisfied(SqmRecord rec, String subRecordType);

}
