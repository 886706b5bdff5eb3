/*
 * Runs false positive record work on its own named thread. The action chosen at construction
 * decides whether run creates a record from the accumulator or uploads stored records, in both
 * cases through the FalsePositiveReporter singleton.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

final class FalsePositiveRecordCreator extends CrashAwareThread {

	final SqmHelper manager;
	final RecordAction action;
	final CompositeAccumulator accumulator;

	public FalsePositiveRecordCreator(SqmHelper manager, RecordAction action, CompositeAccumulator accumulator) {
		super("OM.FPRecordCreator");
		this.manager = manager;
		this.action = action;
		this.accumulator = accumulator;
	}

	@Override
	public final void run() {
		try {
			// Because RecordAction has only two values, each run performs exactly one of the two
			// branches.
			if (action == RecordAction.CREATE) {
				FalsePositiveReporter.getInstance().createFalsePositiveRecord(accumulator);
			} else if (action == RecordAction.UPLOAD) {
				FalsePositiveReporter.getInstance().sendFalsePositiveRecords();
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so the thread ends quietly.
			OmLog.error(SqmHelper.TAG, e);
		}
	}
}
