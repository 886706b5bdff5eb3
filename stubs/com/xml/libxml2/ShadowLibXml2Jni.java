/* Stand-in for the native library "xml2" (libxml2's JNI part) behind com.xml.libxml2.LibXml2Jni, the XPath conditions
 * of pre-auth rules: a Robolectric shadow whose methods take the place of the native ones. It parses the HTML with
 * jsoup and selects by the XPath: "exists" when a node matches, "matches" when a matched node's text equals the value.
 * In a shadowed class Robolectric makes System.loadLibrary succeed. */
package com.xml.libxml2;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LibXml2Jni.class)
public class ShadowLibXml2Jni {

    @Implementation
    protected static boolean getIsHtmlNodeExists(String htmlSource, String nodeXPath) {
        return !Jsoup.parse(htmlSource).selectXpath(nodeXPath).isEmpty();
    }

    @Implementation
    protected static boolean getIsHtmlNodeWithValueExists(String htmlSource, String nodeXPath, String nodeValue) {
        for (Element node : Jsoup.parse(htmlSource).selectXpath(nodeXPath)) {
            if (node.text().equals(nodeValue)) {
                return true;
            }
        }
        return false;
    }
}
