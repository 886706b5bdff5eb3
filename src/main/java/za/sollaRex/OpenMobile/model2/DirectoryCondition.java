/*
 * Matches records by whether they carry a non-empty directoryId attribute, comparing the condition
 * value case-insensitively: "personal" requires the attribute to be absent and "provisioned"
 * requires it to be present.
 */
package za.sollaRex.OpenMobile.model2;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.sqm.SqmRecord;

public final class DirectoryCondition extends ConditionBase{

	private static boolean hasDirectoryId(SqmRecord rec) {
		return rec.containsAttribute("directoryId") 
				&& !StringUtils.isNullOrEmpty(rec.getAtrributeValue("directoryId"));
	}

	@Override
	public final boolean isConditionSatisfied(SqmRecord rec, String subRecordType) {
	
		final String conditionValue = getConditionValue();
		// A null or empty condition value never matches, and neither does any value other than the
		// two recognised ones.
		if (StringUtils.isNullOrEmpty(conditionValue)) {
			return false;
		}
		if (conditionValue.equalsIgnoreCase("personal")) {
			return !hasDirectoryId(rec);
		} else if (conditionValue.equalsIgnoreCase("provisioned")) {
			return hasDirectoryId(rec);
		}
		return false;
	}
}
