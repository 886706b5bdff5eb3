/*
 * Handles a click on the delete button by loading the delete warning text from the activity's
 * resources and handing it, with the activity's context and message handler, to HotspotUtils to
 * show the delete warning dialog.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;

final class DeleteButtonListener implements View.OnClickListener {
    final HotspotDownloadActivity activity;

    DeleteButtonListener(HotspotDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String deleteMessage = activity.getResources().getString(R.string.delete_warning);
        HotspotUtils.displayDeleteWarningDialog(activity.activityContext, activity.messageHandler, "", deleteMessage);
    }
}
