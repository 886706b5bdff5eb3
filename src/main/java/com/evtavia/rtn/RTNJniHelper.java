/*
 * Loads the native RtnApi library once, when the class initializes, and records whether that
 * worked. It then offers a lazily created singleton whose public methods forward to private native
 * methods; these build RTN messages or process a response, and each returns a string. Every public
 * wrapper catches an Exception thrown by its native call, logs it under the OM.RTNJniHelper tag
 * and returns an empty string, so a failure looks the same as a native result that is itself
 * empty. An UnsatisfiedLinkError from a native method is an Error and passes through those catch
 * blocks, so libraryLoaded() is the check to make before calling. Headers come from
 * createRTNMessageHeader because the header constructor is package-private.
 */
package com.evtavia.rtn;

import za.sollaRex.OpenMobile.Util.OmLog;

public class RTNJniHelper {
    /**
     * True only when System.loadLibrary returned without error; it is written only in the static
     * block, so it never changes after class initialization.
     */
    private static boolean loaded;
    /**
     * Package-private, and null until the first getInstance call creates it.
     */
    static RTNJniHelper instance;

    static {
        RTNJniHelper.loaded = false;
        RTNJniHelper.instance = null;
        // Catching UnsatisfiedLinkError keeps class initialization from failing when the library
        // is absent, so the class stays usable and libraryLoaded() reports false instead.
        try {
            System.loadLibrary("RtnApi");
            RTNJniHelper.loaded = true;
            OmLog.info("OM.RTNJniHelper", "RTNApi library loaded successfully");
        }
        catch (UnsatisfiedLinkError e) {
            OmLog.error("OM.RTNJniHelper", "Unable to load RTNApi library - RTN will not be supported");
            RTNJniHelper.loaded = false;
        }
    }

    /**
     * Private so that getInstance is the only way to get an object; the native methods are not
     * static, so they need that instance.
     */
    private RTNJniHelper() {
        super();
    }

    /**
     * These are implemented in the RtnApi library; calling any of them when loaded is false throws
     * UnsatisfiedLinkError.
     */
    private native String CreateRTNMsgAPIConnectAttempt(final RTNMessageHeader header, final String s, final String s2, final String s3, final String s4, final String s5);

    private native String CreateRTNMsgAPIConnectAttemptAuth(final RTNMessageHeader header, final String s, final String s2);

    private native String CreateRTNMsgAPIConnectInfo15(final RTNMessageHeader header, final String s, final String s2, final String s3, final String s4);

    private native String CreateRTNMsgAPIConnectInfo25(final RTNMessageHeader header, final String s, final String s2, final String s3, final String s4, final String s5);

    private native String CreateRTNMsgAPIConnectInfo30(final RTNMessageHeader header, final String s, final String s2);

    private native String CreateRTNMsgAPIConnectInfo35(final RTNMessageHeader header, final String s, final String s2);

    private native String CreateRTNMsgAPIConnectKeyExchange(final RTNMessageHeader header, final String s, final String s2, final String s3);

    private native String CreateRTNMsgAPIConnectionFailure(final RTNMessageHeader header, final String s, final String s2, final String s3, final String s4);

    private native String CreateRTNMsgAPIConnectionSuccess(final RTNMessageHeader header, final String s, final String s2, final String s3);

    private native String ProcessRTNMsgResponse(final int n, final String s, final RTNResponseMsgAction action);

    /**
     * Factory for code outside this package, since RTNMessageHeader's constructor is
     * package-private; the arguments become meta, dialerCounter and metaIsDialerID in that order.
     */
    public static RTNMessageHeader createRTNMessageHeader(final String s, final int n, final boolean b) {
        return new RTNMessageHeader(s, n, b);
    }

    /**
     * The lock is taken only while instance is still null; the second null check inside it stops a
     * thread that waited on the lock from replacing the object another thread has just stored.
     */
    public static RTNJniHelper getInstance() {
        if (RTNJniHelper.instance == null) {
            synchronized (RTNJniHelper.class) {
                if (RTNJniHelper.instance == null) {
                    RTNJniHelper.instance = new RTNJniHelper();
                }
            }
        }
        return RTNJniHelper.instance;
    }

    public static boolean libraryLoaded() {
        return RTNJniHelper.loaded;
    }

    /**
     * Every wrapper below follows the same pattern: return the native string directly, or log and
     * return "" when the call throws an Exception.
     */
    public String rtnCreateRTNMsgAPIConnectKeyExchange(final RTNMessageHeader rtnMessageHeader, final String s, final String s2, final String s3) {
        String createRTNMsgAPIConnectKeyExchange;
        try {
            createRTNMsgAPIConnectKeyExchange = "";
            return this.CreateRTNMsgAPIConnectKeyExchange(rtnMessageHeader, s, s2, s3);
        }
        catch (Exception ex) {
            OmLog.error("OM.RTNJniHelper", "rtnCreateRTNMsgAPIConnectKeyExchange : " + ex);
            createRTNMsgAPIConnectKeyExchange = "";
            return createRTNMsgAPIConnectKeyExchange;
        }
    }

    public String rtnMsgAPIConnectAttempt(final RTNMessageHeader rtnMessageHeader, final String s, final String s2, final String s3, final String s4, final String s5) {
        String createRTNMsgAPIConnectAttempt;
        try {
            createRTNMsgAPIConnectAttempt = "";
            return this.CreateRTNMsgAPIConnectAttempt(rtnMessageHeader, s, s2, s3, s4, s5);
        }
        catch (Exception ex) {
            OmLog.error("OM.RTNJniHelper", "rtnMsgAPIConnectAttempt : " + ex);
            createRTNMsgAPIConnectAttempt = "";
            return createRTNMsgAPIConnectAttempt;
        }
    }

    public String rtnMsgAPIConnectAttemptAuth(final RTNMessageHeader rtnMessageHeader, final String s, final String s2) {
        String retval;
        try {
            retval = "";
            return this.CreateRTNMsgAPIConnectAttemptAuth(rtnMessageHeader, s, s2);
        }
        catch (Exception ex) {
            OmLog.error("OM.RTNJniHelper", "rtnMsgAPIConnectAttemptAuth : " + ex);
            retval = "";
            return retval;
        }
    }

    public String rtnMsgAPIConnectInfo15(final RTNMessageHeader rtnMessageHeader, final String s, final String s2, final String s3, final String s4) {
        String createRTNMsgAPIConnectInfo15;
        try {
            createRTNMsgAPIConnectInfo15 = "";
            return this.CreateRTNMsgAPIConnectInfo15(rtnMessageHeader, s, s2, s3, s4);
        }
        catch (Exception ex) {
            // The log prefix here reads rtnMsgAPIConnectAttempt rather than this method's name, as
            // it also does in the failure and success wrappers, so those log lines are told apart
            // only by their surrounding context.
            OmLog.error("OM.RTNJniHelper", "rtnMsgAPIConnectAttempt : " + ex);
            createRTNMsgAPIConnectInfo15 = "";
            return createRTNMsgAPIConnectInfo15;
        }
    }

    public String rtnMsgAPIConnectInfo25(final RTNMessageHeader rtnMessageHeader, final String s, final String s2, final String s3, final String s4, final String s5) {
        String createRTNMsgAPIConnectInfo25;
        try {
            createRTNMsgAPIConnectInfo25 = "";
            return this.CreateRTNMsgAPIConnectInfo25(rtnMessageHeader, s, s2, s3, s4, s5);
        }
        catch (Exception ex) {
            OmLog.error("OM.RTNJniHelper", "rtnMsgAPIConnectInfo25 : " + ex);
            createRTNMsgAPIConnectInfo25 = "";
            return createRTNMsgAPIConnectInfo25;
        }
    }

    public String rtnMsgAPIConnectionFailure(final RTNMessageHeader rtnMessageHeader, final String s, final String s2, final String s3, final String s4) {
        String createRTNMsgAPIConnectionFailure;
        try {
            createRTNMsgAPIConnectionFailure = "";
            return this.CreateRTNMsgAPIConnectionFailure(rtnMessageHeader, s, s2, s3, s4);
        }
        catch (Exception ex) {
            OmLog.error("OM.RTNJniHelper", "rtnMsgAPIConnectAttempt : " + ex);
            createRTNMsgAPIConnectionFailure = "";
            return createRTNMsgAPIConnectionFailure;
        }
    }

    public String rtnMsgAPIConnectionSuccess(final RTNMessageHeader rtnMessageHeader, final String s, final String s2, final String s3) {
        String createRTNMsgAPIConnectionSuccess;
        try {
            createRTNMsgAPIConnectionSuccess = "";
            return this.CreateRTNMsgAPIConnectionSuccess(rtnMessageHeader, s, s2, s3);
        }
        catch (Exception ex) {
            OmLog.error("OM.RTNJniHelper", "rtnMsgAPIConnectAttempt : " + ex);
            createRTNMsgAPIConnectionSuccess = "";
            return createRTNMsgAPIConnectionSuccess;
        }
    }

    /**
     * Passes the int, the string and the action object straight to native code and returns its
     * string, or "" on an Exception.
     */
    public String rtnProcessResponse(final int n, final String s, final RTNResponseMsgAction rtnResponseMsgAction) {
        String processRTNMsgResponse;
        try {
            processRTNMsgResponse = "";
            return this.ProcessRTNMsgResponse(n, s, rtnResponseMsgAction);
        }
        catch (Exception ex) {
            OmLog.error("OM.RTNJniHelper", "rtnProcessResponse : " + ex);
            processRTNMsgResponse = "";
            return processRTNMsgResponse;
        }
    }
}
