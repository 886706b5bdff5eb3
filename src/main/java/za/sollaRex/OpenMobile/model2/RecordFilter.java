package za.sollaRex.OpenMobile.model2;

import java.util.ArrayList;
import java.util.Iterator;

import za.sollaRex.OpenMobile.sqm.SqmRecord;

/*
 * The RecordFilter has an type and this corresponds to sqm record.
 */
public final class RecordFilter {

    private String type;
    private String collect;
    private ArrayList rules = new ArrayList();
    private ArrayList nativeElements = new ArrayList();
    
    private ArrayList pendingRules = new ArrayList();

    /**
     * Return type of this record filter
     */
    public final String getType() {
        return type;
    }

    public final void addNativeElements(NativeDataTransform data) {
        nativeElements.add(data);
    }

    /**
     * @param aType - type
     */
    public final void setType (String aType) {
        type = aType;
    }

    /**
     * @param c - collect value
     */
    public final void setCollect (String c) {
        collect = c;
    }

    /**
     * @param r - rule to add
     */
    public final void addRule(FilterRule r) {
        rules.add(r);
    }

    /**
     * Apply the filter described by this RecordFilter to a SQMRecord
     */
    public final void applyFilter(SqmRecord rec) {
        String subRecordType = rec.getSubRecType();
        for (Iterator it = nativeElements.iterator(); it.hasNext();) {
            NativeDataTransform transform = (NativeDataTransform)it.next();
            transform.transformNativeData(rec, type, subRecordType);
        }
    }

    /**
     * Checks to see if a SQM record should be used.
     * Only the first discard rule is evaluated.
     *
     * @param rec - record to check
     * @return -True if the SQM record should not be used
     *         -False if the SQM record should be used 
     */
    public final boolean isRecordingDisabled(SqmRecord rec) {
        String subRecordType = rec.getSubRecType();
        if (collect != null && collect.equalsIgnoreCase("no"))
        {
            return true;
        }
        else {
	        for (Iterator it = rules.iterator(); it.hasNext(); ) {
	            FilterRule r = (FilterRule)it.next();
	            if (r.getType() != null) {
	                if (r.getType() == FilterRuleType.discard) {
	                    return r.checkConditions(rec, subRecordType);
	                }
	            }
	        }
        }

        return false;
    }
}
