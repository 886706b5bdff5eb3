/*
 * Runs HTTP requests through Apache's DefaultRequestDirector and changes only route planning. An
 * IllegalStateException raised while working out the route is rethrown as StoreStateException with
 * the same message. Every other step keeps the inherited behaviour: connection reuse, keep-alive,
 * retries, redirects and authentication.
 */
package com.app.prefs.net;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

import com.app.prefs.error.StoreStateException;

final class RouteErrorRequestDirector extends DefaultRequestDirector
{
    /**
     * Each collaborator is handed to the superclass unchanged and in the order its constructor
     * expects.
     */
    public RouteErrorRequestDirector
    (
        final TlsHttpClient httpClient,
        final HttpRequestExecutor requestExec,
        final ClientConnectionManager conman,
        final ConnectionReuseStrategy reustrat,
        final ConnectionKeepAliveStrategy kastrat,
        final HttpRoutePlanner rouplan,
        final HttpProcessor httpProcessor,
        final HttpRequestRetryHandler retryHandler,
        final RedirectHandler redirectHandler,
        final AuthenticationHandler targetAuthHandler,
        final AuthenticationHandler proxyAuthHandler,
        final UserTokenHandler userTokenHandler,
        final HttpParams params
    )
    {
        super
        (
            requestExec,
            conman,
            reustrat,
            kastrat,
            rouplan,
            httpProcessor,
            retryHandler,
            redirectHandler,
            targetAuthHandler,
            proxyAuthHandler,
            userTokenHandler,
            params
        );
    }

    /**
     * The route comes from the HttpRoutePlanner given to the constructor. The superclass throws
     * IllegalStateException when, for example, no target host is given or set in the parameters;
     * callers then see a StoreStateException instead.
     */
    @Override
    protected final HttpRoute determineRoute(final HttpHost target, final HttpRequest request, final HttpContext context) throws org.apache.http.HttpException
    {
        try
        {
            return super.determineRoute(target, request, context);
        }
        catch (IllegalStateException e)
        {
            // Only the message is copied, so the original exception's type and stack trace are not
            // attached to the new one.
            throw new StoreStateException(e.getMessage());
        }
    }
}
