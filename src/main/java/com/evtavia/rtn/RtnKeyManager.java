package com.evtavia.rtn;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.KeyAgreement;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;

/**
 * Agrees the RTN key with the RTN server (ECDH over HTTP) and keeps it in the application preferences.
 */
public final class RtnKeyManager {
    static final String logTag = "OM.RtnKeyManager";
    private static RtnKeyManager instance = null;
    private KeyPair keyPair;
    private RTNMessageHeader header;
    private boolean exchangePending = false;

    public static synchronized RtnKeyManager getInstance() {
        if (instance == null) {
            instance = new RtnKeyManager();
        }
        return instance;
    }

    public final RtnKey getStoredRTNKey() {
        return ApplicationPrefs.getInstance(App.getContext()).getRTNKey();
    }

    /**
     * Starts a key exchange: sends a fresh EC public key to the key exchange server.
     */
    public final synchronized void generateRTNKey(RtnKeyType type) {
        if (!RTNJniHelper.libraryLoaded()) {
            OmLog.error(logTag, "generateRTNKey: RTN library not loaded");
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            this.keyPair = generator.generateKeyPair();
            ECPoint point = ((ECPublicKey) this.keyPair.getPublic()).getW();
            this.header = RTNJniHelper.createRTNMessageHeader(ApplicationPrefs.getInstance(App.getContext()).getClientID(),
                    (int) UserPrefs.getInstance(App.getContext()).getDialerCounterNumeric(), true);
            String message = RTNJniHelper.getInstance().rtnCreateRTNMsgAPIConnectKeyExchange(this.header,
                    point.getAffineX().toString(16), point.getAffineY().toString(16), type.name());
            String url = Config.getInstance(App.getContext()).getRtnEcdhKeyExchangeUrl();
            OmLog.info(logTag, "generateRTNKey: sending key exchange to ", url);
            this.exchangePending = true;
            RtnHttpCallback callback = new RtnHttpCallback(this, StoragePaths.appName);
            callback.getHttpClient().setContentType("application/x-www-form-urlencoded");
            callback.sendHttpRequest(url, 1, message, 1);
        } catch (Exception e) {
            this.exchangePending = false;
            OmLog.error(logTag, "generateRTNKey: ", e.getMessage());
        }
    }

    /**
     * Derives the RTN key from the server's public key in the key exchange response and stores it.
     */
    final synchronized void processKeyExchangeResponse(String response) throws Exception {
        try {
            RTNResponseMsgAction action = new RTNResponseMsgAction();
            RTNJniHelper.getInstance().rtnProcessResponse(ApiConnectStage.API_CONNECT_KEY_EXCHANGE.toInt(), response, action);
            if (action.action != RtnAuthResult.SERVER_ECCDH_X_Y.getCode() || action.data == null || this.keyPair == null) {
                OmLog.error(logTag, "key exchange rejected, action=", String.valueOf(action.action));
                return;
            }
            String[] xy = action.data.split(",");
            ECPoint serverPoint = new ECPoint(new BigInteger(xy[0].trim(), 16), new BigInteger(xy[1].trim(), 16));
            PublicKey serverKey = KeyFactory.getInstance("EC").generatePublic(
                    new ECPublicKeySpec(serverPoint, ((ECPublicKey) this.keyPair.getPublic()).getParams()));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(this.keyPair.getPrivate());
            agreement.doPhase(serverKey, true);
            ApplicationPrefs prefs = ApplicationPrefs.getInstance(App.getContext());
            prefs.setRTNKey(new RtnKey(agreement.generateSecret()));
            prefs.saveRTNKeyHeader(this.header);
            OmLog.info(logTag, "RTN key exchange completed");
        } finally {
            this.exchangePending = false;
            notifyAll();
        }
    }

    /**
     * Waits until a pending key exchange has completed, at most timeout milliseconds.
     */
    public final synchronized void waitForKeyExchange(int timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (this.exchangePending && System.currentTimeMillis() < end) {
            wait(end - System.currentTimeMillis());
        }
    }
}
