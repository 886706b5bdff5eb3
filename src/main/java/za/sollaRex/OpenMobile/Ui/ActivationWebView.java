/*
 * After each page load, hides the browser's progress bar and runs a script that reads the page's
 * activationData and decryptKey fields and passes them to window.HTMLOUT.processHTML.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytaren.proguard.NonObfuscateable;

import za.sollaRex.OpenMobile.Util.OmLog;

public class ActivationWebView extends WebViewClient implements NonObfuscateable
{

    final ActivationBrowser browser;

    public ActivationWebView(final ActivationBrowser browser)
    {
        this.browser = browser;
    }

    @Override
    public void onPageFinished(final WebView view, final String url)
    {
        super.onPageFinished(view, url);
        OmLog.i("OM.ActivationBrowser", "ActivationWebView: Enter onPageFinished");
        if (browser.progressBar.isShown())
        {
            browser.progressBar.setVisibility(View.GONE);
        }
        OmLog.i("OM.ActivationBrowser", "ActivationWebView: calling loadUrl");
        // The element ids and the HTMLOUT name must match the page and the name registered in
        // ActivationBrowser.
        browser.webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementById('activationData').value,document.getElementById('decryptKey').value);");
        OmLog.i("OM.ActivationBrowser", "ActivationWebView: Finished loadUrl. Exit onPageFinished");
    }
}
