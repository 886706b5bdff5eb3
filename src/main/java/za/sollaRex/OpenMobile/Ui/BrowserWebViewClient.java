/*
 * Acts as the WebViewClient for a BrowserActivity. It logs page loads and load errors, records
 * when each page finishes in the activity's lastLoadTime, and hides the activity's progress bar
 * after a load completes. URL navigations are loaded into the same WebView.
 */
package za.sollaRex.OpenMobile.Ui;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity browserActivity;

    public BrowserWebViewClient(BrowserActivity browserActivity) {
        this.browserActivity = browserActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        OmLog.i("OM.iPassWebViewClient", "Finished loading page" + url);
        super.onPageFinished(view, url);
        // Uses the same monotonic elapsedRealtime clock as the rest of the UI code, so the
        // activity can compare this value with other timestamps taken that way.
        this.browserActivity.lastLoadTime = SystemClock.elapsedRealtime();
        // Any exception from reaching or hiding the progress bar is caught and logged here, so it
        // does not propagate out of this WebView callback.
        try {
            if(this.browserActivity.progressBar.isShown()) {
                this.browserActivity.progressBar.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            OmLog.e("OM.iPassWebViewClient", "Exeption: " + e.getMessage());
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        OmLog.e("OM.iPassWebViewClient", "Error:" + errorCode + " " + description + "URL:" + failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is loaded explicitly into this same view, and the return value is then left to
        // the superclass.
        view.loadUrl(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
