/*
 * Singleton that drives a full connection test and turns its results into verdicts.
 * doConnectionQualityTest replaces the shared stats object and starts latency tests; onNotify then
 * chains the stages: a successful latency stage starts downloads from the best server, a
 * successful download posts UploadTestRunnable after one second, and the upload's end posts
 * TestCompletionRunnable. Stage completions are recorded in completedActions and every notice is
 * dispatched as a StatsEvent. Once figures exist, getQualityString maps them to a weighted score
 * range and hasQuality checks them against per-traffic-category requirements.
 */
package za.sollaRex.OpenMobile.connectionquality;

import android.os.Handler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ConnectionProfilerParser;
import za.sollaRex.OpenMobile.config.ManualTestParams;
import za.sollaRex.OpenMobile.config.MetricType;
import za.sollaRex.OpenMobile.config.QosRequirement;
import za.sollaRex.OpenMobile.config.QualityProfile;
import za.sollaRex.OpenMobile.config.RateUnit;
import za.sollaRex.OpenMobile.config.ScoreRange;
import za.sollaRex.OpenMobile.config.SignalThreshold;
import za.sollaRex.OpenMobile.config.TrafficCategory;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.StatsEvent;
import za.sollaRex.OpenMobile.sqm.SqmConnectionQualityHelper;

public final class ConnectionQualityTester implements StatsListener {
    private static String TAG = "OM.ConnectionQualityEvaluate";
    /**
     * Static and replaced on each test run; every method reading it needs a run to have started
     * first.
     */
    private static ConnectionQualityStats stats;
    private static ConnectionQualityTester instance;
    URL bestServer;
    ConnectionProfilerParser testConfig;
    QualityProfile qualityProfile;
    private ArrayList completedActions = new ArrayList();

    private ConnectionQualityTester() {}

    /**
     * Returns the metric's grade score times its configured weight; a rate meeting no threshold
     * scores 0. Megabit thresholds are scaled by 1024*128 = 131072 so they compare against rates
     * in bytes per second, e.g. 2 Mbit/s becomes 262144.
     */
    private float computeScore(MetricType metricType, double metricRate) {
        int score = 0;
        float metricWeight = testConfig.getParameter(metricType).getWeight();
        ArrayList gradeList = testConfig.getParameter(metricType).getGradeList();

        if (metricType == MetricType.DOWNLOAD || metricType == MetricType.UPLOAD) {
            // Only rate metrics are sorted highest first, so the first threshold met is the best
            // grade; latency and loss grades are scanned in configured order.
            Collections.sort(gradeList, Collections.<SignalThreshold>reverseOrder());
        }

        for (int count = 0; count < gradeList.size(); ++count) {
            RateUnit unit = ((SignalThreshold) gradeList.get(count)).getUnit();
            float threshold = ((SignalThreshold) gradeList.get(count)).getMinThreshold();
            if (unit == RateUnit.MEGABITSPERSEC) {
                threshold *= 1024 * 128;
            }
            if (metricRate >= threshold) {
                score = ((SignalThreshold) gradeList.get(count)).getMinScore();
                break;
            }
        }
        // Log metric grade
        OmLog.info(TAG, metricType.toString(), "Score:", Long.toString(score));
        // Gross up score by metric's weight
        float weightScore = score * metricWeight;
        OmLog.debug(TAG, metricType.toString(), "weight score: ", Float.toString(weightScore));

        return weightScore;
    }

    /**
     * Dispatches before appending, so listeners see the event before the action appears in the
     * completed list.
     */
    final void recordAction(String action) {
        dispatchStatsEvent(action);
        completedActions.add(action);
    }

    private static void dispatchStatsEvent(String action) {
        // The event carries whichever stats object is current when it is sent.
        EventManager.getInstance().dispatchEvent(new StatsEvent(action, stats), OmLog.LOG_NONE);
    }

    /**
     * Lazily creates the instance and, on that first call only, also obtains the SQM helper
     * instance.
     */
    public static ConnectionQualityTester getInstance() {
        if (instance == null) {
            instance = new ConnectionQualityTester();
            SqmConnectionQualityHelper.getInstance();
        }

        return instance;
    }

    public final void cancel() {
        stats.cancel();
        dispatchStatsEvent("za.sollaRex.OpenMobile.CONNECTION_TEST_CANCELED");
    }

    /**
     * Config and profile are stored before stats is created, because onNotify reads them as soon
     * as tasks report back.
     */
    public final void doConnectionQualityTest(ConnectionProfilerParser config) {
        testConfig = config;
        qualityProfile = testConfig.getQualityProfile();

        // Recreate stats object
        stats = new ConnectionQualityStats(this);

        if (completedActions != null) {
            completedActions.clear();
        }

        ArrayList servers = config.getDownloadServerList();

        stats.startLatencyTests(servers);
    }

    public final void doUploadTest(URL server, int uploadSize, int timeout) {
        stats.startUploadTests(server, uploadSize, (long) timeout);
    }

    public final ConnectionQualityStats getConnectionQualityStatistics() {
        return stats;
    }

    public final ArrayList getLastCompletedActions() {
        return completedActions;
    }

    /**
     * Score is the weighted mean of the four metric scores, truncated to int. Example: scores 80,
     * 60, 100, 100 with weights 2, 1, 1, 1 give (160+60+100+100)/5 = 84. With all weights zero the
     * float division gives NaN, which the cast turns into 0.
     */
    public final String getQualityString() {
        int score = 0;
        float computedLoss = 0;
        int index = 0;
        double downloadRate = 0;
        double uploadRate = 0;
        float latency = 0;
        String qualityStr = "";

        if (stats == null) {
            OmLog.error(TAG, "stats instance is null");
        } else {
            double rate = stats.getAverageDownloadRate();
            downloadRate = rate;

            rate = stats.getAverageUploadRate();
            uploadRate = rate;

            latency = stats.getAverageRttTime();

            int packetLoss = stats.getPacketLossPercentage();
            computedLoss = (float) packetLoss;

            float score1 = computeScore(MetricType.DOWNLOAD, downloadRate);
            float score2 = computeScore(MetricType.UPLOAD, uploadRate);
            float score3 = computeScore(MetricType.LATENCY, latency);
            float score4 = computeScore(MetricType.PACKETLOSS, computedLoss);

            score = (int) ((score1 + score2 + score3 + score4) / (getWeight(MetricType.DOWNLOAD) + getWeight(MetricType.LATENCY) + getWeight(MetricType.UPLOAD) + getWeight(MetricType.PACKETLOSS)));
        }

        ArrayList scoreRanges = qualityProfile.getRangeList();
        // Sorted highest first, so the loop picks the highest range whose minimum the score
        // reaches.
        Collections.sort(scoreRanges, Collections.<ScoreRange>reverseOrder());
        // Initialize with the lowest score range
        qualityStr = ((ScoreRange) scoreRanges.get(scoreRanges.size() - 1)).getRangeValue();

        for (index = 0; index < scoreRanges.size(); ++index) {
            if (score >= ((ScoreRange) scoreRanges.get(index)).getMinimumScore()) {
                qualityStr = ((ScoreRange) scoreRanges.get(index)).getRangeValue();
                break;
            }
        }

        OmLog.info(TAG, "connection quality:", qualityStr);

        return qualityStr;
    }

    public final float getWeight(MetricType metricType) {
        // get weight for the metric type
        float weight = testConfig.getParameter(metricType).getWeight();
        return weight;
    }

    /**
     * Checks every requirement entry for the given category against measured figures, skipping any
     * limit set to UNSET. Uses maximum RTT, not average. Returns true when no entry matches the
     * category.
     */
    public final boolean hasQuality(TrafficCategory trafficCategory) {
        boolean validRequirement = true;

        ArrayList requirements = qualityProfile.getApplicationList();
        int rttTime = (int) stats.getMaxRttTime();

        int lossPercentage = stats.getPacketLossPercentage();
        double rate = stats.getAverageDownloadRate();
        double downloadRate = rate;
        rate = stats.getAverageUploadRate();
        double uploadRate = rate;
        int index = 0;

        // loop through the application types
        while (true) {
            if (index >= requirements.size()) {
                break;
            }
            QosRequirement qosRequirement = (QosRequirement) requirements.get(index);
            TrafficCategory trafficType = qosRequirement.getAppType();
            if (trafficType == trafficCategory) {
                // get the latency requirement for the traffic category
                int maxLatency = qosRequirement.getMaxLatency();
                // get the download speed requirement for the traffic category
                long minDownload = qosRequirement.getMinDownloadBytesPerSecond();
                // get the upload speed requirement for the traffic category
                long minUpload = qosRequirement.getMinUploadBytesPerSecond();
                // get the packet loss percent requirement for the traffic category
                int minPacketLoss = qosRequirement.getPacketLossPercent();
                // use connected quality metrics to check if traffic category will work
                if (minDownload != QosRequirement.UNSET) {
                    // Once any check fails the result stays false, so later checks are skipped.
                    if (validRequirement) {
                        if (minDownload > downloadRate) {
                            validRequirement = false;
                        }
                    }
                }
                if (minUpload != QosRequirement.UNSET) {
                    if (validRequirement) {
                        if (minUpload > uploadRate) {
                            validRequirement = false;
                        }
                    }
                }
                if (maxLatency != QosRequirement.UNSET) {
                    if (validRequirement) {
                        if (maxLatency < rttTime) {
                            validRequirement = false;
                        }
                    }
                }
                if (minPacketLoss != QosRequirement.UNSET) {
                    if (validRequirement) {
                        if (minPacketLoss < lossPercentage) {
                            validRequirement = false;
                        }
                    }
                }
            }
            ++index;
        }

        return validRequirement;
    }

    /**
     * Chains the stages: only successful latency and download stages start the next one, so a
     * failed stage ends the run after its completion is recorded.
     */
    @Override
    public final void onNotify(String action) {
        if (action.equals("za.sollaRex.OpenMobile.LATENCY_TEST_COMPLETED")) {
            recordAction(action);
            if (stats.isLatencyTestSuccessful()) {
                bestServer = stats.getBestServer();
                if (bestServer != null) {
                    ManualTestParams config = qualityProfile.getManualTestParams();
                    String var = config.getDownloadResource();
                    long time = config.getDownloadTimeout();
                    // The download URL is the best server's URL plus "/" and the configured
                    // resource.
                    String url = (new StringBuilder(bestServer.toString())).append("/").append(var).toString();
                    try {
                        URL u = new URL(url);
                        // Start download test based on selected download URL.
                        stats.startDownloadTests(u, (int) (time / 1000));
                    } catch (MalformedURLException e) {
                        OmLog.info(TAG, "MalformedURLException: ", e.getMessage());
                        // Reported without recordAction, so this completion is not added to
                        // completedActions.
                        dispatchStatsEvent("za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED");
                    }
                } else {
                    dispatchStatsEvent("za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED");
                }
            }
        } else if (action.equals("za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED")) {
            recordAction(action);
            if (stats.isDownloadTestSuccessful()) {
                Handler h = App.getMainHandler();
                if (h != null) {
                    // Execute upload test after one second, to provide some delay
                    h.postDelayed(new UploadTestRunnable(this), 1000);
                }
            }
        } else if (action.equals("za.sollaRex.OpenMobile.UPLOAD_TEST_COMPLETED")) {
            // Complete test
            Handler h = App.getMainHandler();
            if (h != null) {
                // Report test completion after one second
                h.postDelayed(new TestCompletionRunnable(this), 1000);
            }

            OmLog.info(TAG, "Quality Statistics: ", stats.toString());
        } else {
            // By default dispatch events to application by packaging it as event object
            dispatchStatsEvent(action);
        }
    }
}
