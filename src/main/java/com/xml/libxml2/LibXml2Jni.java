/*
 * Declares two static native HTML query methods and loads the xml2 native library once, when the
 * class is first initialized.
 */
package com.xml.libxml2;

import com.cytaren.proguard.NonObfuscateable;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Interface to the libxml2 library.
 */
public class LibXml2Jni implements NonObfuscateable {

    private static final String TAG = LibXml2Jni.class.getName();

    /* Load libxml2 library*/
    static {
        // A failed load is only logged, so class initialization still succeeds; later calls to
        // either native method then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("xml2");
            OmLog.i(TAG, "libxml2 library loaded successfully");
        } catch (UnsatisfiedLinkError ule) {
            OmLog.e(TAG, "Unable to load libxml2 library: ", ule.getMessage());
        }
    }

    public static native boolean getIsHtmlNodeExists(String htmlSource, String nodeXPath);

    public static native boolean getIsHtmlNodeWithValueExists(String htmlSource, String nodeXPath, String nodeValue);

}
