package za.sollaRex.OpenMobile.auth.gc.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.gc.events.GCCaptchaSuccessEvt;
import za.sollaRex.OpenMobile.auth.gis.message.CaptchaMessage;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.auth.gis.states.CaptchaPollingState;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class GcCaptchaPollingState extends CaptchaPollingState {
    protected String loginResultsUrl;
    protected int captchaRetryCount;
    protected final int validationOkCode = 50;
    protected final int retryCode = 100; // Captcha failed -- retry

    public GcCaptchaPollingState(final StateMachine stateMachine) {
        super("GCCaptchaPollingState", stateMachine);
    }

    @Override
    public final void continuePolling(final String url) {
        // time out on the number of polls
        if (super.getCaptchaPollCount() >= 60) {
            OmLog.logDiagInfoEx(label, "Captcha timed-out");
            notifyCaptchaFailure(20002);
        } else {
            super.continuePolling(url);
        }
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        this.captchaRetryCount = 0;
    }

    @Override
    public final void onTimeout() {
        super.onTimeout();
        OmLog.i(label, "Captcha timeout");
        notifyCaptchaFailure(20004);
    }

    protected final void processGCInfo(final CaptchaMessage message) {
        OmLog.i(label, message.toString());

        super.addLeafAccumulator(new LeafAccumulator("GISMessage", message.toString()));

        final int messageType = message.getCaptchaMessageType();
        final int responseCode = message.getCaptchaResponseCode();

        // Process the server response.
        boolean success = false;

        switch (messageType) {
        case 140:
            switch (responseCode) {
            case validationOkCode:// Captcha solution successful
                OmLog.logDiagInfoEx(label, "Captcha validation successful, will proceed with authentication polling.");
                success = true;
                break;

            case retryCode: // Captcha failed -- retry
                this.captchaRetryCount++;

                OmLog.logDiagInfoEx(label, "Captcha Failed. Retry Count = " + this.captchaRetryCount);

                if (this.captchaRetryCount > 15) {
                    OmLog.logDiagInfoEx(label, "Max number of captcha attempts exceeded");
                    super.notifyCaptchaFailure(20003);
                    return;
                }
                break;

            case 255:
                OmLog.e(label, String.format("Capthca failed with response code: %d", responseCode));
                super.notifyCaptchaFailure(17255);
                return;

            case 102:
                OmLog.e(label, String.format("Capthca failed with response code: %d", responseCode));
                super.notifyCaptchaFailure(17102);
                return;

            default:
                OmLog.i(label, String.format("captcha polling: got responseCode=%d", responseCode));
            }
            break;

        default:
            OmLog.i(label, String.format("captcha polling: got messageType=%d responseCode=%d", messageType, responseCode));
        }

        final int delay = message.getDelay();

        if (delay > 0) {
            try {
                Thread.sleep(delay * 1000);
            } catch (final InterruptedException e) {
                OmLog.logDiagInfoEx(label, "captcha polling sleep (delay) interrupted");
            }
        }

        if (message.getLoginResultsURL() != null) {
            loginResultsUrl = message.getLoginResultsURL();
        }

        if (success) {
            final GCCaptchaSuccessEvt evt = new GCCaptchaSuccessEvt(loginResultsUrl);
            evt.setAccumulator(accumulator);
            super.postEvent(evt);
        } else {
            continuePolling(loginResultsUrl);
        }
    }

    @Override
    protected final void processHttpResponse(final HttpResponse2 response) {
        // time out on the number of polls
        if (captchaPollCount >= 60) {
            OmLog.logDiagInfoEx(label, "captcha poll timeout");
            super.notifyCaptchaFailure(20002);
            return;
        }

        // Process the server response.
        final String responseBody = response.getResponseBody();
        OmLog.logDiagInfo(label, "AP/Gateway response: ", responseBody, "\n");

        final GisUtil gisUtil = new GisUtil(label);
        final CaptchaMessage captchaMessage = gisUtil.getGCInfo(responseBody);

        // handle parsed content.
        if (captchaMessage == null) {
            if (++gisRedirectCount > 6) {
                OmLog.logDiagInfo(label, "GIS failure, redirect count exceeded while polling for Captcha result!!!");
                notifyCaptchaFailure(17502);

            } else {
                OmLog.i(label, "GIS/Captcha lookup tags not found, looking for redirect URL");
                final String URL = gisUtil.getRedirectURL(response);

                if (StringUtils.isNullOrEmpty(URL)) {
                    OmLog.logDiagInfoEx(label, "Protocol error, no redirect or metarefresh URL found");
                    notifyCaptchaFailure(14402);
                } else {
                    loginResultsUrl = URL;
                    continuePolling(loginResultsUrl);
                }
            }
        } else {
            processGCInfo(captchaMessage);
        }
    }
}
