/*
 * Builds an HttpInterface for the given URL, passing null as its first constructor argument; a new
 * instance is returned on every call.
 */
package za.sollaRex.OpenMobile.http2;

import za.sollaRex.OpenMobile.http.HttpInterface;

public final class ApacheRequestFactory {
    
    public final HttpInterface getApacheInstance(String url) {
        return new HttpInterface(null, url);
    }
}
