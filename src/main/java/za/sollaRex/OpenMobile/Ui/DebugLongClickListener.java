/*
 * Long-press listener that opens the DebugActivity's debug menu. Returning false tells Android the
 * long press was not consumed.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

final class DebugLongClickListener implements View.OnLongClickListener {
    final DebugActivity activity;

    DebugLongClickListener(DebugActivity debugActivity) {
        super();
        activity = debugActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        activity.showDebugMenu();
        return false;
    }
}
