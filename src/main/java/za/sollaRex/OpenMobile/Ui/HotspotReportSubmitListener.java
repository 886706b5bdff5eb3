package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import java.util.Arrays;
import java.util.Objects;

import za.sollaRex.OpenMobile.Hotspot.HotspotFeedbackStore;
import za.sollaRex.OpenMobile.Hotspot.HotspotReportSubmitTask;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotReportSubmitListener implements View.OnClickListener {
    final HotspotReportActivity activity;

    HotspotReportSubmitListener(HotspotReportActivity arg) {
        activity = arg;
    }

    /**
     * When the submit button is clicked <br>
     * set button selected display <br>
     * get the feedback text from edit text <br>
     * submit the report <br>
     * set button unselected display <br>
     * close the report page.
     *
     */
    @Override
    public final void onClick(View v) {
        OmLog.debug("OM.HotspotReportActivity", "Inside SubmitButtonListener");

        activity.submitButton.setBackgroundResource(R.drawable.btn_dwn);

        String feedbackDetail = activity.feedbackEdit.getText().toString();
        feedbackDetail = feedbackDetail.replace("\n", ".");
        feedbackDetail = feedbackDetail.trim();

        OmLog.debug("OM.HotspotReportActivity", "The problem boxes are checked: " + Arrays.toString(activity.checkedProblems));
        OmLog.debug("OM.HotspotReportActivity", "The feedback text is: " + feedbackDetail);

        HotspotFeedbackStore reportStore = new HotspotFeedbackStore(activity.activityContext);
        new HotspotReportSubmitTask(Objects.requireNonNull(reportStore)).execute(activity.buildReportJson(), "true");

        activity.submitButton.setBackgroundResource(R.drawable.btn_up);

        activity.finish();
    }
}
