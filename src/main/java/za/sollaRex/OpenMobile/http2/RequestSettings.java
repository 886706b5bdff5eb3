/*
 * Holds mutable timeout, retry and encoding settings tied to one HttpRequestClient.
 */
package za.sollaRex.OpenMobile.http2;

final class RequestSettings {
    final HttpRequestClient client;
    public int connectTimeout;
    public int readTimeout;
    public int maxRetries;
    public String encoding;
    
    /**
     * Every instance starts with these defaults until callers overwrite the public fields.
     */
    RequestSettings(HttpRequestClient c) {
        client = c;
        connectTimeout = 10000;
        readTimeout = 15000;
        maxRetries = 2;
        encoding = "UTF-8";
    }
}
