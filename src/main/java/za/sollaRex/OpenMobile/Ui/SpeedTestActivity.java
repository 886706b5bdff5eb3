/*
 * Drives a connection speed-test screen. When launched with the quality-test action it shows a
 * start dialog, runs the latency, download and upload tests through the shared
 * ConnectionQualityTester, and turns each StatsEvent into view updates. onResume attaches a static
 * event listener and onPause detaches it; events arriving in between reach onQualityTestEvent,
 * which stores the latest ConnectionQualityStats and dispatches on the action string. Per-run
 * flags downloadStarted and uploadStarted make the first sample of each phase switch views and
 * status only once. testRunning gates latency updates, the button's cancel behaviour and the
 * replay of missed results on resume, while two ViewSwitchers and a rotating dial hand show
 * progress and the best supported service.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.roboto.RobotoTypefaces;
import za.sollaRex.OpenMobile.Ui.view.GaugeView;
import za.sollaRex.OpenMobile.Ui.view.ProgressBarEx;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ConnectionProfilerParser;
import za.sollaRex.OpenMobile.config.TrafficCategory;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.connectionquality.ConnectionQualityStats;
import za.sollaRex.OpenMobile.connectionquality.ConnectionQualityTester;
import za.sollaRex.OpenMobile.connectionquality.DataRate;
import za.sollaRex.OpenMobile.connectionquality.RateUtils;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.StatsEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

public class SpeedTestActivity extends OpenMobileActivity implements DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Tag passed to every OmLog call in this activity.
     */
    static String logTag = "OM.SpeedTestActivity";

    /**
     * Singleton tester fetched once when the activity is constructed; it starts and cancels runs
     * and is queried for supported traffic categories and for the actions completed while this
     * screen was paused.
     */
    ConnectionQualityTester qualityManager = ConnectionQualityTester.getInstance();
    /**
     * Latest statistics snapshot, replaced on every event and on each step of the resume replay;
     * it stays null until the first event or replay, and the metric methods read progress and
     * rates from it.
     */
    ConnectionQualityStats connectionStats;

    private LinearLayout speedTestLayout;
    private TextView statusText;
    TextView qualityValueText;
    TextView qualityLabelText;
    GaugeView gaugeView;
    Button speedTestButton;
    /**
     * True from startQualityTest until all tests complete. It decides whether the button cancels
     * or restarts, whether back cancels the run, and whether onResume replays missed results.
     */
    boolean testRunning = false;
    TextView downloadText, uploadText, latencyText;
    private TextView packetLossText;
    ProgressBarEx progressBar;
    ImageView latencyImage;
    ImageView downloadImage;
    ImageView uploadImage;
    private ViewSwitcher gaugeSwitcher;
    private ViewSwitcher progressSwitcher;
    private FrameLayout latencyProgressLayout;
    private FrameLayout qualityGaugeLayout;
    /**
     * Set by the first download sample so the phase switch runs once per run; startQualityTest
     * clears it and uploadStarted.
     */
    private boolean downloadStarted;
    private boolean uploadStarted;
    private LinearLayout noConnectionLayout;
    private TextView noConnectionText;


    /**
     * Static, so a single listener is shared by all instances: each onResume replaces it with a
     * new handler for that activity, and onPause detaches whichever listener is current.
     */
    private static TypedListener eventListener;



    /**
     * Called on the CONNECTION_TEST_COMPLETE event or its replay. It clears testRunning, unfocuses
     * the data-rate gauge, flips the gauge switcher to the connection-quality layout if that is
     * the hidden child, and schedules a SpeedTestQualityUpdater for this activity 3000 ms later on
     * the handler.
     */
    final void onAllTestsComplete() {
        OmLog.info(logTag, "onTasksComplete");
        // update UI
        testRunning = false;
        statusText.setText(R.string.speedtest_completed_status);
        gaugeView.setFocus(false);
        if (gaugeSwitcher != null) {
            // A ViewSwitcher has two children, so getNextView is the hidden one; checking it first
            // keeps a repeated call from flipping back to the data-rate gauge.
            if (gaugeSwitcher.getNextView() == qualityGaugeLayout) {
                gaugeSwitcher.showNext();
            }
        }
        handler.postDelayed(new SpeedTestQualityUpdater(this), 3000);
    }

    /**
     * Forwards a percentage to the progress bar; the values come from the stats' download or
     * upload progress and are skipped when the bar is absent.
     */
    private void updateProgress(int percent) {
        // set progress in percent
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden icon keeps its space and the metric layout does
     * not shift.
     */
    private static void hideView(final View view) {
        if (view != null) view.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles both live download samples and the final average. The first call of a run flips the
     * progress switcher to the bar, focuses the gauge, hides the download icon and sets the
     * download status. Progress is advanced only for live samples, because the final result
     * carries no progress of its own.
     */
    private void updateDownloadMetric(TextView textView, double dataRate, boolean showFinalResult) {
        if (!downloadStarted) {
            // start download
            showLatencyProgress();
            gaugeView.setFocus(true);
            if (downloadImage != null && downloadImage.isShown()) {
                hideView(downloadImage);
            }
            setStatusText(R.string.speedtest_download_test_status);
            downloadStarted = true;
        }
        // For a final result the bar keeps its last percentage.
        if (!showFinalResult) {
            updateProgress(connectionStats.getDownloadProgress());
        }
        displayRate(textView, dataRate, showFinalResult);
    }

    static void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    /**
     * Unit labels shown under each metric value; the rate unit is chosen by displayRate.
     */
    private static final String mbpsLabel = "Mbps", kbpsLabel = "Kbps", msLabel = "ms";

    /**
     * Writes the value and its label on two lines and enlarges only the value. For example, value
     * "12.5" with label "ms" gives "12.5\nms", and the 1.8× span covers characters 0 to 4, so the
     * label stays at normal size.
     */
    private static void setMetricText(TextView textView, final String metricString, final String label) {
        textView.setText(new StringBuilder(metricString).append("\n").append(label).toString());
        Spannable span = new SpannableString(textView.getText());
        span.setSpan(new RelativeSizeSpan(1.8f), 0, metricString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span);
    }

    /**
     * Colours a service label as active or disabled; a null view is ignored, which the reset in
     * onClick relies on if a label is absent.
     */
    final void setMetricActive(TextView textView, boolean active) {
        int resid = getResources().getColor(R.color.quality_color_text_disabled);
        if (textView != null) {
            textView.setTextColor(active ? getResources().getColor(R.color.quality_color_text_active) : resid);
        }
    }

    // updates the screen for a quality test event
    static void onQualityTestEvent(SpeedTestActivity activity, String action, ConnectionQualityStats stats) {
        activity.connectionStats = stats;
        if (action.equals("za.sollaRex.OpenMobile.LATENCY_UPDATE")) {
            // Live latency samples are shown only while a run is active, so a late update after
            // completion or cancel leaves the final RTT in place.
            if (activity.testRunning) {
                hideView(activity.latencyImage);
                float latencyUpdate = activity.connectionStats.getLatencyUpdate();
                setMetricText(activity.latencyText, StringUtils.getDecimalString(latencyUpdate), msLabel);
            }
        } else if (action.equals("za.sollaRex.OpenMobile.LATENCY_TEST_COMPLETED")) {
            // A failed latency test replaces the whole test layout with the unreachable-server
            // message rather than showing partial metrics.
            if (stats.isLatencyTestSuccessful()) {
                OmLog.info(logTag, "received latency test complete");
                activity.onLatencyComplete();
            } else {
                activity.showUnreachableServer();
            }
        } else if (action.equals("za.sollaRex.OpenMobile.DOWNLOAD_TEST_STARTED")) {
            hideView(activity.downloadImage);
            activity.setStatusText(R.string.speedtest_download_test_status);
            activity.showLatencyProgress();
            // The gauge is reset to zero and the bar to 0 % before the download samples arrive, so
            // the needle and bar start from rest for this phase.
            activity.gaugeView.setTargetDataRate(0.0);
            activity.updateProgress(0);
            activity.gaugeView.setFocus(true);
        } else if (action.equals("za.sollaRex.OpenMobile.DOWNLOAD_STATISTICS")) {
            double downloadRate = activity.connectionStats.getDownloadRate();
            activity.updateDownloadMetric(activity.downloadText, downloadRate, false);
        } else if (action.equals("za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED")) {
            if (stats.isDownloadTestSuccessful()) {
                OmLog.info(logTag, "received download test complete");
                double averageDownloadRate = activity.connectionStats.getAverageDownloadRate();
                activity.updateDownloadMetric(activity.downloadText, averageDownloadRate, true);
            } else {
                activity.showUnreachableServer();
            }
        } else if (action.equals("za.sollaRex.OpenMobile.UPLOAD_TEST_STARTED")) {
            hideView(activity.uploadImage);
            activity.setStatusText(R.string.speedtest_upload_test_status);
            activity.showLatencyProgress();
            activity.gaugeView.setTargetDataRate(0.0);
            activity.updateProgress(0);
        } else if (action.equals("za.sollaRex.OpenMobile.UPLOAD_STATISTICS")) {
            double uploadRate = activity.connectionStats.getUploadRate();
            activity.updateUploadMetric(activity.uploadText, uploadRate, false);
        } else if (action.equals("za.sollaRex.OpenMobile.UPLOAD_TEST_COMPLETED")) {
            // The bar is hidden once the upload finishes, whether or not the upload succeeded.
            hideView(activity.progressBar);
            if (stats.isUploadTestSuccessful()) {
                OmLog.info(logTag, "received upload test complete");
                double averageUploadRate = activity.connectionStats.getAverageUploadRate();
                activity.updateUploadMetric(activity.uploadText, averageUploadRate, true);
            } else {
                // A failed upload still runs the upload phase switch and shows "---" below two
                // line breaks, which keeps the placeholder roughly where a value and label would
                // sit.
                activity.startUploadPhase();
                activity.uploadText.setText("\n\n---");
            }
        } else if (action.equals("za.sollaRex.OpenMobile.CONNECTION_TEST_COMPLETE")) {
            OmLog.info(logTag, "received quality test complete");
            activity.onAllTestsComplete();
            // onAllTestsComplete already clears testRunning; this assignment repeats it.
            activity.testRunning = false;
        }
    }

    // marks the supported services, turns the dial to the best one; true only if all are supported
    static boolean showSupportedQualities(SpeedTestActivity activity) {
        activity.dialAngle = 0;
        boolean allSupported;
        boolean angleSet;
        if (activity.qualityManager.hasQuality(TrafficCategory.VIDEO)) {
            activity.findViewById(R.id.image_video).setSelected(true);
            activity.setMetricActive((TextView) activity.findViewById(R.id.text_video), true);
            activity.dialAngle = 140;
            allSupported = true;
            angleSet = true;
        } else {
            allSupported = false;
            angleSet = false;
        }
        if (activity.qualityManager.hasQuality(TrafficCategory.VOICE)) {
            activity.findViewById(R.id.image_voice).setSelected(true);
            activity.setMetricActive((TextView) activity.findViewById(R.id.text_voice), true);
            if (!angleSet) {
                activity.dialAngle = 100;
                angleSet = true;
            }
        } else {
            allSupported = false;
        }
        if (activity.qualityManager.hasQuality(TrafficCategory.WEBBROWSING)) {
            activity.findViewById(R.id.image_web).setSelected(true);
            activity.setMetricActive((TextView) activity.findViewById(R.id.text_web), true);
            if (!angleSet) {
                activity.dialAngle = 20;
                angleSet = true;
            }
        } else {
            allSupported = false;
        }
        if (activity.qualityManager.hasQuality(TrafficCategory.EMAIL)) {
            activity.findViewById(R.id.image_email).setSelected(true);
            activity.setMetricActive((TextView) activity.findViewById(R.id.text_email), true);
            if (!angleSet) {
                activity.dialAngle = 320;
            }
        } else {
            allSupported = false;
        }
        if (activity.dialAngle != 0) {
            activity.turn(0, activity.dialAngle);
        }
        return allSupported;
    }

    /**
     * Brings the latency slide layout into view if it is the hidden child. While it is shown, the
     * left image slides 540 px right and the right image 540 px left, each over 3 s and repeating
     * indefinitely, until onLatencyComplete clears them.
     */
    private void startSlideAnimations() {
        if (progressSwitcher != null && progressSwitcher.getNextView() == latencyProgressLayout) {
            progressSwitcher.showNext();
        }
        // This dereference happens outside the null check above, so progressSwitcher must already
        // be set by onCreate.
        if (progressSwitcher.getCurrentView() == latencyProgressLayout) {
            ImageView imageLeft = (ImageView) progressSwitcher.findViewById(R.id.image_left_slide_progress);
            ImageView imageRight = (ImageView) progressSwitcher.findViewById(R.id.image_right_slide_progress);
            TranslateAnimation slideRight = new TranslateAnimation(0.0f, 540.0f, 0.0f, 0.0f);
            slideRight.setDuration(3000);
            slideRight.setRepeatCount(Animation.INFINITE);
            slideRight.setFillAfter(true);
            imageLeft.startAnimation(slideRight);
            TranslateAnimation slideLeft = new TranslateAnimation(0.0f, -540.0f, 0.0f, 0.0f);
            slideLeft.setDuration(3000);
            slideLeft.setRepeatCount(Animation.INFINITE);
            slideLeft.setFillAfter(true);
            imageRight.startAnimation(slideLeft);
        }
    }

    /**
     * Switches a metric between the in-progress colour and the final colour and always enables the
     * view, so a metric disabled in the layout becomes active once it is first written.
     */
    private void setMetricHighlight(TextView textView, boolean highlight) {
        if (highlight) {
            textView.setTextColor(getResources().getColor(R.color.spt_text_metrics_active));      // measurement done
        } else {
            textView.setTextColor(getResources().getColor(R.color.spt_color_text_metrics));      // measurement in progress
        }
        textView.setEnabled(true);
    }

    /**
     * Flips the progress switcher to the progress bar when the bar is the hidden child; calling it
     * again while the bar is showing does nothing.
     */
    final void showLatencyProgress() {
        if (progressSwitcher != null) {
            if (progressSwitcher.getNextView() == progressBar) {
                progressSwitcher.showNext();
            }
        }
    }

    /**
     * Null-tolerant status setter used by the event handlers; startQualityTest and onClick write
     * statusText directly instead.
     */
    final void setStatusText(int resId) {
        if (statusText != null) {
            statusText.setText(resId);
        }
    }

    /**
     * Upload counterpart of updateDownloadMetric. Its one-time phase switch lives in
     * startUploadPhase so that the failure paths can trigger it without a rate.
     */
    final void updateUploadMetric(TextView textView, double dataRate, boolean showFinalResult) {
        if (!uploadStarted) {
            // start upload
            startUploadPhase();
        }
        if (!showFinalResult) {
            updateProgress(connectionStats.getUploadProgress());
        }
        displayRate(textView, dataRate, showFinalResult);
    }

    /**
     * Converts the raw rate with RateUtils and always feeds the gauge in kbps. The text uses Mbps
     * from 1.000 upward and kbps below: a result of 0.75 Mbps is shown in kbps, while 2.4 Mbps is
     * shown as Mbps.
     */
    private void displayRate(TextView textView, double dataRate, boolean showFinalResult) {
        DataRate server = RateUtils.convert(dataRate);
        // update gauge with current value

        gaugeView.setTargetDataRate(server.kbps);

        SpeedTestHolder holder = new SpeedTestHolder(this, server);
        String text = null;
        if (holder.server.mbps >= 1.000) {
            holder.label = mbpsLabel;
            text = StringUtils.getDecimalString(holder.server.mbps);
        } else {
            holder.label = kbpsLabel;
            text = StringUtils.getDecimalString(holder.server.kbps);
        }
        // setMetricText writes the value with a 1.8× span, and the three lines after it rewrite
        // the same text with a 1.6× span, so the 1.6× size is what remains on screen.
        setMetricText(textView, text, holder.label);

        textView.setText(new StringBuilder(text).append("\n").append(holder.label).toString());
        Spannable span = new SpannableString(textView.getText());
        span.setSpan(new RelativeSizeSpan(1.6f), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span);
        // Final results get the highlight colour and live samples keep the in-progress colour.
        setMetricHighlight(textView, showFinalResult);
    }

    /**
     * Brings the data-rate gauge into view if it is the hidden child, undoing the quality layout
     * that onAllTestsComplete shows.
     */
    private void showGauge() {
        if (gaugeSwitcher != null) {
            if (gaugeSwitcher.getNextView() == gaugeView) {
                gaugeSwitcher.showNext();
            }
        }

    }

    /**
     * Finishes the latency phase: it stops the slide animations, removes the slide layout with
     * GONE, and writes the average round-trip time in ms and the packet loss in percent, both
     * highlighted. connectionStats must already be set, which the event handler and the replay
     * loop both ensure before calling it.
     */
    final void onLatencyComplete() {
        // show/hide views
        hideView(latencyImage);

        float rtt = connectionStats.getAverageRttTime();
        int packetLoss = connectionStats.getPacketLossPercentage();


        if (progressSwitcher.getCurrentView() == latencyProgressLayout) {
            ImageView imageLeft = (ImageView) progressSwitcher.findViewById(R.id.image_left_slide_progress);
            ImageView imageRight = (ImageView) progressSwitcher.findViewById(R.id.image_right_slide_progress);
            imageLeft.clearAnimation();
            imageRight.clearAnimation();
        }

        // GONE, unlike the INVISIBLE icons, takes the slide layout out of the switcher's measured
        // space.
        latencyProgressLayout.setVisibility(View.GONE);

        setMetricText(latencyText, StringUtils.getDecimalString(rtt), msLabel);
        setMetricHighlight(latencyText, true);
        setMetricText(packetLossText, Integer.toString(packetLoss), "%");
        setMetricHighlight(packetLossText, true);

    }

    /**
     * Idempotent within a run: the first call shows the progress bar, focuses the gauge, hides the
     * upload icon and sets the upload status, and later calls do nothing until startQualityTest
     * clears uploadStarted.
     */
    final void startUploadPhase() {
        if (!uploadStarted) {
            showLatencyProgress();
            gaugeView.setFocus(true);
            if (uploadImage != null && uploadImage.isShown()) {
                // hide upload image
                hideView(uploadImage);
            }
            setStatusText(R.string.speedtest_upload_test_status);
            uploadStarted = true;
        }
    }


    /**
     * Starts a run: it clears the per-phase flags, marks the run active, reads the connection
     * profiler from Config, and hands it to the tester, whose results return as StatsEvents. The
     * button then reads Cancel, so the next click takes the cancel branch in onClick.
     */
    private void startQualityTest() {
        //reset the test UI elements
        downloadStarted = false;
        uploadStarted = false;

        // update UI
        testRunning = true;
        statusText.setText(R.string.speedtest_latency_test_status);

        Config cfg = Config.getInstance(this.getApplicationContext());
        ConnectionProfilerParser connProfile = cfg.getConnectionProfiler();

        qualityManager.doConnectionQualityTest(connProfile);
        speedTestButton.setText(R.string.Cancel);
        showGauge();
        gaugeView.setFocus(false);

        startSlideAnimations();
    }

    /**
     * Swaps the main test layout for the no-connection layout; nothing in this activity switches
     * them back.
     */
    final void showUnreachableServer() {
        speedTestLayout.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.VISIBLE);
        noConnectionText.setText(R.string.speedtest_unreachable_server);
    }

    @Override
    public void onBackPressed() {

        // Cancellation here goes through the stats object, and only once an event has supplied
        // one; before that, back just leaves the screen.
        if (testRunning && connectionStats != null) {
            // cancel tests if in progress
            connectionStats.cancel();
        }
        super.onBackPressed();
    }

    /**
     * Handles the start dialog built in onResume: the positive button starts a run and the
     * negative button closes the screen. The dialog is not cancelable, so one of these two paths
     * is always taken.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                OmLog.info(logTag, "started quality test ");
                startQualityTest();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                OmLog.info(logTag, "canceled the task");
                finish();
                break;
        }
    }

    /**
     * The gauge switcher also routes clicks here, but only the speed-test button's id is matched,
     * so gauge clicks do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_speedTest:
                // While a run is active the button acts as Cancel: it stops the tester and closes
                // the screen.
                if (testRunning) {
                    OmLog.info(logTag, "Cancelling the test in progress");
                    qualityManager.cancel();
                    finish();
                } else {
                    // reset mobile service levels ui
                    gaugeView.setTargetDataRate(0);
                    findViewById(R.id.image_video).setSelected(false);
                    findViewById(R.id.image_voice).setSelected(false);
                    findViewById(R.id.image_web).setSelected(false);
                    findViewById(R.id.image_email).setSelected(false);
                    TextView textView = (TextView) findViewById(R.id.text_video);
                    TextView textView1 = (TextView) findViewById(R.id.text_voice);
                    TextView textView2 = (TextView) findViewById(R.id.text_web);
                    TextView textView3 = (TextView) findViewById(R.id.text_email);
                    setMetricActive(textView, false);
                    setMetricActive(textView1, false);
                    setMetricActive(textView2, false);
                    setMetricActive(textView3, false);
                    // reset the dial
                    turn(dialAngle + 30, 300);
                    // set initial status
                    statusText.setText(R.string.speedtest_init_status);
                    // reset UI
                    latencyImage.setVisibility(View.VISIBLE);
                    downloadImage.setVisibility(View.VISIBLE);
                    uploadImage.setVisibility(View.VISIBLE);

                    setMetricHighlight(latencyText, false);
                    setMetricHighlight(downloadText, false);
                    setMetricHighlight(uploadText, false);

                    downloadText.setText("");
                    uploadText.setText("");
                    latencyText.setText("");
                    packetLossText.setText("");


                    // Restores the data-rate gauge and the progress bar before restarting, since
                    // the previous run ended on the quality layout.
                    showGauge();

                    showLatencyProgress();
                    qualityValueText.setText("");

                    // startQualityTest calls this again; the second call repeats the same
                    // animations.
                    startSlideAnimations();

                    // initiate test
                    startQualityTest();

                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_speed_test);

        // Get references to all resources
        speedTestLayout = (LinearLayout) findViewById(R.id.speed_test_layout);
        statusText = (TextView) findViewById(R.id.text_status);
        qualityValueText = (TextView) findViewById(R.id.text_quality_value);
        qualityLabelText = (TextView) findViewById(R.id.text_quality);
        gaugeView = (GaugeView) findViewById(R.id.gauge_view_datarate);
        qualityGaugeLayout = (FrameLayout) findViewById(R.id.guage_view_connection_quality);
        speedTestButton = (Button) findViewById(R.id.button_speedTest);
        latencyText = (TextView) findViewById(R.id.text_metric_latency);
        packetLossText = (TextView) findViewById(R.id.text_metric_packet_loss);
        downloadText = (TextView) findViewById(R.id.text_metric_download);
        uploadText = (TextView) findViewById(R.id.text_metric_upload);
        downloadImage = (ImageView) findViewById(R.id.image_download);
        latencyImage = (ImageView) findViewById(R.id.image_latency);
        uploadImage = (ImageView) findViewById(R.id.image_upload);
        noConnectionLayout = (LinearLayout) findViewById(R.id.no_connection_layout);
        noConnectionText = (TextView) findViewById(R.id.text_no_connection);
        latencyProgressLayout = (FrameLayout) findViewById(R.id.progress_latency_test);
        progressBar = (ProgressBarEx) findViewById(R.id.progressBarEx);

        Drawable progressIndicator = getResources().getDrawable(R.drawable.progress_indicator);
        // Widens the indicator's bounds by 5 px beyond its intrinsic width before handing it to
        // the progress bar.
        progressIndicator.setBounds(new Rect(0, 0, progressIndicator.getIntrinsicWidth() + 5, progressIndicator.getIntrinsicHeight()));

        progressBar.setProgressIndicator(progressIndicator);

        gaugeSwitcher = (ViewSwitcher) findViewById(R.id.switcher_guage);
        gaugeSwitcher.setOnClickListener(this);
        progressSwitcher = (ViewSwitcher) findViewById(R.id.switcher_progress_bar);

        speedTestButton.setOnClickListener(this);

        // Starts the gauge at zero before any run begins.
        gaugeView.setTargetDataRate(0);

        // set custom font
        Typeface typeface = RobotoTypefaces.obtaintTypeface(this, 2);
        latencyText.setTypeface(typeface);
        downloadText.setTypeface(typeface);
        uploadText.setTypeface(typeface);
        packetLossText.setTypeface(typeface);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching stops event delivery while the activity is paused; results produced meanwhile
        // are recovered in onResume through getLastCompletedActions.
        if (eventListener != null) {
            EventManager.getInstance().detachListener(eventListener);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the framework's default state is restored here; fields such as testRunning and the
        // per-phase flags are not saved.
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        // Each resume creates a new listener for this activity, so events after this point update
        // this instance.
        super.onResume();
        // ---start listening for quality test events --
        eventListener = new SpeedTestEventHandler(this, StatsEvent.class);
        EventManager.getInstance().attachListener(eventListener);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Only the launch intent with this action shows the start dialog. When neither the
            // cellular nor the Wi-Fi check is true, the dialog appears without a title or message
            // but still has both buttons.
            if (action != null && action.equals("za.sollaRex.OpenMobile.START_CONNECTION_QUALITY_TEST")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                ConnectionManager cm = ConnectionManager.getInstance(this.getApplicationContext());
                if (cm.isMdsConnected()) {
                    builder.setTitle(R.string.speedtest_cellular);
                    builder.setMessage(R.string.speedtest_notify_cellular);
                } else if (cm.isWifiConnected()) {
                    builder.setTitle(R.string.speedtest);
                    builder.setMessage(R.string.speedtest_notify);
                }
                AlertDialog dialog = builder.create();
                String startOption = this.getString(R.string.speedtest_start);
                String cancel = this.getString(R.string.cancel);
                if (dialog != null) {
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, startOption, this);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, this);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
            // Clearing the intent makes getIntent return null on later resumes, so they take the
            // replay branch instead of showing the dialog again.
            setIntent(null);
        } else {
            // no intent, probably resuming to the activity after the testing is completed for any reason
            if (testRunning) {
                // get the latest state of statistics
                ArrayList<String> actions = qualityManager.getLastCompletedActions();
                // Replays each completed action in order to rebuild a screen that missed events
                // while paused. The stats snapshot is fetched on every step, and a missing
                // snapshot counts as a failed test for latency and download.
                for (int i = 0; i < actions.size(); i++) {
                    String action = actions.get(i);

                    ConnectionQualityStats stats = qualityManager.getConnectionQualityStatistics();
                    if (stats != null) connectionStats = stats;
                    if (action.equals("za.sollaRex.OpenMobile.LATENCY_TEST_COMPLETED")) {
                        if (stats == null || (!stats.isLatencyTestSuccessful())) {
                            showUnreachableServer();
                        } else {
                            // latency test is successful
                            onLatencyComplete();
                        }
                    } else if (action.equals("za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED")) {
                        // check download status
                        if (stats == null || (!stats.isDownloadTestSuccessful())) {
                            showUnreachableServer();
                        } else {
                            //download is complete
                            if (downloadImage != null) {       // hide download image
                                hideView(downloadImage);
                            }
                            double dataRate = connectionStats.getAverageDownloadRate();
                            updateDownloadMetric(downloadText, dataRate, true);

                        }
                    } else if (action.equals("za.sollaRex.OpenMobile.UPLOAD_TEST_COMPLETED")) {
                        // check action status
                        if (uploadImage != null) {       // hide upload image
                            // The upload icon is hidden before the success check, so it is hidden
                            // in both outcomes, matching the upload-complete event handler.
                            hideView(uploadImage);
                        }
                        if (stats == null || (!stats.isUploadTestSuccessful())) {
                            // show unknown values, start upload animation
                            startUploadPhase();
                            uploadText.setText("\n\n---");
                        } else {
                            //upload is complete
                            double dataRate = connectionStats.getAverageUploadRate();
                            updateUploadMetric(uploadText, dataRate, true);
                        }
                        // As with the live event, the bar is hidden after the upload outcome is
                        // shown.
                        hideView(progressBar); // hide the progress bar

                    } else if (action.equals("za.sollaRex.OpenMobile.CONNECTION_TEST_COMPLETE")) {
                        // everything completed
                        onAllTestsComplete();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing extra is written; after recreation the run state starts from its field defaults.
        super.onSaveInstanceState(outState);
    }



    /**
     * Last dial target set by showSupportedQualities: 0 when no service is supported, otherwise
     * 20, 100, 140 or 320.
     */
    int dialAngle;

    /**
     * Rotates the dial hand about its centre for one second with linear speed and keeps it at the
     * end angle. The end angle is offset by 30° and wrapped to 0 to 359: endAngle 140 gives 170°,
     * and endAngle 330 would give 0°.
     */
    public void turn(final int startAngle, final int endAngle) {
        int d = (endAngle + 30) % 360;
        RotateAnimation ra;
        ra = new RotateAnimation(startAngle, d, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setInterpolator(new LinearInterpolator());
        ra.setDuration(1 * 1000);  // duration in milli-seconds
        ra.setFillEnabled(true);
        ra.setFillAfter(true);
        ((ImageView) findViewById(R.id.image_dialhand)).startAnimation(ra);
    }

     /**
      * Created when the activity is constructed, so it posts to the thread that built the
      * activity; it runs the delayed quality update from onAllTestsComplete.
      */
     private Handler handler = new Handler();
}
