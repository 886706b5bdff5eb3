/*
 * Wraps the native network-assessment library behind one shared instance. setConfig loads the
 * assessment settings from the app configuration and sends them to the native side only when they
 * are enabled. assessNetwork checks the enabled flag and a history-size limit before asking the
 * native helper to fill in the caller's response. Both methods log and swallow exceptions and
 * return the native result code, or -1 when the native call is skipped or fails; 1 is treated as
 * success. Until setConfig runs, the enabled state is whatever a newly built NetworkAssessConfig
 * holds.
 */
package za.sollaRex.OpenMobile.assess;

import com.cytaren.networkassess.NetworkAssessConfig;
import com.cytaren.networkassess.NetworkAssessJniHelper;
import com.cytaren.networkassess.NetworkAssessParams;
import com.cytaren.networkassess.NetworkAssessResponse;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;

/**
 * Helper class for internal confidence calculation
 */
public final class NetworkAssessHelper {

    private static NetworkAssessHelper instance;
    NetworkAssessConfig             config;

    private NetworkAssessHelper() {
        config = new NetworkAssessConfig();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static NetworkAssessHelper getInstance() {
        if (instance == null) {
            instance = new NetworkAssessHelper();
        }
        return instance;
    }

    public final int assessNetwork(NetworkAssessParams args,
            NetworkAssessResponse response) {
        // Stays -1 when assessment is disabled, the history is too long, or an exception occurs;
        // otherwise it holds the native helper's code.
        int result = -1;
        try {
            // make sure assess is enabled
            if (!isAssessEnabled()) {
                OmLog.i("OM.NetworkAssessHelper",
                        "Network Assess Config is disabled, enabled=",
                        config.enabled);
            } else {
                OmLog.i("OM.NetworkAssessHelper", String
                        .format("dirConfidenceLevel=%d,whiteList=%d,blackList=%d,geocodeInfo=%d,connectionHistoryCount=%d",
                                args.dirConfidenceLevel, args.whiteList,
                                args.blackList, args.geocodeInfo, args.clientHistory.connectionHistoryCount));
                // The limit is inclusive: a count of 90 goes through, but 91 is only logged and
                // the method returns -1 without calling native code.
                if (args.clientHistory.connectionHistoryCount > 90) {
                    OmLog.e("OM.NetworkAssessHelper", String.format(
                            "assessNetwork Error: Maximum history data allowed is=%d ",
                            90));

                } else {
                    // Call JNI Interface
                    result = NetworkAssessJniHelper.getInstance()
                            .doAssessNetwork(args, response);

                    if (result == 1) {
                        OmLog.i("OM.NetworkAssessHelper", String.format(
                                "Response Confidence Level = %d ,Score=%d, Data = %s",
                                response.confidenceLevel, response.Score,
                                response.data));
                    } else {
                        OmLog.e("OM.NetworkAssessHelper",
                                "Error in AssessNetwork");
                    }
                    OmLog.d("OM.NetworkAssessHelper", "End AssessNetwork");
                }
            }
        } catch (Exception ex) {
            OmLog.e("OM.NetworkAssessHelper", "assessNetwork Exception: "
                    + ex.getMessage());
        }
        return result;
    }

    public final boolean isAssessEnabled() {
        // The null check is needed because setConfig replaces config with whatever the
        // configuration XML supplies.
        return config != null && config.enabled;
    }

    public final int setConfig() {
        int result = -1;
        try {
            // The field is replaced even when the new settings are disabled, so later
            // assessNetwork calls see the new flag. If loading throws, the previous config is
            // kept.
            config = Config.getInstance(App.getContext())
                    .getNetworkAssessConfigXml().getAssessConfig();
            if (isAssessEnabled()) {
                result = NetworkAssessJniHelper.getInstance().setAssessConfig(
                        config);
                if (result == 1) {
                    OmLog.i("OM.NetworkAssessHelper",
                            "Successfully set NetworkAssess Config");
                } else {
                    OmLog.e("OM.NetworkAssessHelper",
                            "Error in NetworkAssess->SetConfig");
                }
            } else {
                OmLog.i("OM.NetworkAssessHelper",
                        "Network Assess Config is disabled. enabled=",
                        config.enabled);
            }
        } catch (Exception ex) {
            OmLog.e("OM.NetworkAssessHelper",
                    "setConfig Exception: " + ex.getMessage());
        }
        return result;
    }
}
