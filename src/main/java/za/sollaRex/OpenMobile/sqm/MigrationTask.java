/*
 * Runs the connection helper's record migration on whichever thread executes this Runnable.
 */
package za.sollaRex.OpenMobile.sqm;

final class MigrationTask implements Runnable {
	MigrationTask(SqmHelper sqmhelper) {
        helper = sqmhelper;
    }

    @Override
    public void run() {
        helper.connectionHelper.migrateRecord();
    }

    final SqmHelper helper;
}
