/* Stand-in for the native library "NetworkAssess-jni" behind com.cytaren.networkassess.NetworkAssessJniHelper, the
 * network assessment (assess/NetworkAssessHelper, netstate/NetworkAssessHandler): a Robolectric shadow whose methods
 * take the place of the native ones the app calls. SetConfig keeps the config (NetworkAssessConfig.XML); AssessNetwork
 * starts from the directory's confidence for the network and adds the config's scores for its white list, black list,
 * connection history and location entries; it answers that score, the confidence level whose range holds it, and
 * the score's parts. In a shadowed class Robolectric makes System.loadLibrary succeed. */
package com.cytaren.networkassess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NetworkAssessJniHelper.class)
public class ShadowNetworkAssessJniHelper {
    private NetworkAssessConfig config;

    @Implementation
    protected int SetConfig(NetworkAssessConfig networkAssessConfig) {
        config = networkAssessConfig;
        return 1;
    }

    @Implementation
    protected int AssessNetwork(NetworkAssessParams params, NetworkAssessResponse response) {
        if (config == null) {
            return -1;
        }
        NetworkAssessConfig.ConfigParams scores = config.configParams;
        int whiteList = score(params.whiteList, 0, scores.whiteList.yes, scores.whiteList.no, scores.whiteList.none);
        int blackList = score(params.blackList, 0, scores.blackList.yes, scores.blackList.no, scores.blackList.none);
        NetworkAssessConfig.ConfigParams.LocationInfo.NetworkAvailable location = scores.locationInfo.networkAvailable;
        int geocode = score(params.geocodeInfo, -1, location.yes, location.no, location.none);
        NetworkAssessConfig.ConfigParams.ClientHistory.ConnectionHistory history = scores.clientHistory.connectionHistory;
        int connections = params.clientHistory.connectionHistory.isEmpty() ? history.noneScore : 0;
        for (NetworkAssessParams.ClientHistory.ConnectionHistory connection : params.clientHistory.connectionHistory) {
            connections += connection.connectionStatus == 1 ? history.positiveScore
                    : connection.connectionStatus == 0 ? history.negativeScore : history.unknownScore;
        }
        response.Score = params.dirConfidenceLevel + whiteList + blackList + geocode + connections;
        for (Object level : config.confidenceLevels.getLevels()) {
            NetworkAssessConfig.ConfidenceLevels.Level range = (NetworkAssessConfig.ConfidenceLevels.Level) level;
            if (range.minScore <= response.Score && response.Score <= range.maxScore) {
                response.confidenceLevel = range.value;
            }
        }
        response.data = String.format("directory=%d,whiteList=%d,blackList=%d,history=%d,location=%d",
                params.dirConfidenceLevel, whiteList, blackList, connections, geocode);
        return 1;
    }

    /** The config's score for a yes (1), a no (noValue) or no entry (any other value). */
    private static int score(int value, int noValue, NetworkAssessConfig.ConfigParams.Yes yes, NetworkAssessConfig.ConfigParams.No no,
            NetworkAssessConfig.ConfigParams.None none) {
        return value == 1 ? yes.score : value == noValue ? no.score : none.score;
    }
}
