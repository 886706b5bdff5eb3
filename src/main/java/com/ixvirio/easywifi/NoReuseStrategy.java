package com.ixvirio.easywifi;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

final class NoReuseStrategy implements ConnectionReuseStrategy {
    public final boolean keepAlive(HttpResponse response,
            HttpContext context) {
        // Always return false so the connection is not re-used
        return false;
    }
}
