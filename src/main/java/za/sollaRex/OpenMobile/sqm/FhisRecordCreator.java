/*
 * Runs FHIS record work on its own named thread. A RecordAction fixed at construction decides
 * whether run builds an FHIS record from the accumulator or uploads stored FHIS records, through
 * the FhisSqmHelper singleton. Exceptions are logged, not thrown.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

final class FhisRecordCreator extends CrashAwareThread {

	final SqmHelper manager;
	final RecordAction action;
	final CompositeAccumulator accumulator;

	public FhisRecordCreator(SqmHelper manager, RecordAction action, CompositeAccumulator accumulator) {
		super("OM.FhisRecordCreator");
		this.manager = manager;
		this.action = action;
		this.accumulator = accumulator;
	}

	@Override
	public final void run() {
		try {
			// The accumulator is only read for CREATE; UPLOAD ignores it.
			if (action == RecordAction.CREATE) {
				FhisSqmHelper.getInstance().createFhisRecord(accumulator);
			} else if (action == RecordAction.UPLOAD) {
				FhisSqmHelper.getInstance().sendFhisRecords();
			}
		} catch (Exception e) {
			OmLog.error(SqmHelper.TAG, e);
		}
	}
}
