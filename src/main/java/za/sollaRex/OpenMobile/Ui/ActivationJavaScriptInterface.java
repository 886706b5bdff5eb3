/*
 * Receives the page result through the HTMLOUT bridge. The key string is decrypted with the stored
 * private key, and that key then decrypts the activation data with AES. The plain data goes to
 * ProvisionManager.loadActivationData. The returned status decides which dialog the browser shows
 * and whether its awaitingProvision flag is set. Any exception, or data that fails to decrypt,
 * shows the install error dialog from the finally block.
 */
package za.sollaRex.OpenMobile.Ui;

import android.webkit.JavascriptInterface;

import com.cytaren.proguard.NonObfuscateable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.SecretKey;

import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.EncryptionUtil;
import za.sollaRex.OpenMobile.Util.OmLog;

public class ActivationJavaScriptInterface implements NonObfuscateable
{

    /**
     * The browser whose dialogs and awaitingProvision flag this bridge updates.
     */
    final ActivationBrowser browser;

    public ActivationJavaScriptInterface(final ActivationBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Called from the script that ActivationWebView injects, with the values of the page's
     * activationData and decryptKey fields.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void processHTML(final String activationData, final String sKey)
    {
        OmLog.i("OM.ActivationBrowser", "processHTML: Processing HTML");
        // Stays false unless decryption gives data and a status was handled; the finally block
        // uses it to decide whether to show the generic install error.
        boolean updateResult = false;
        InputStream acDataIPSInputStream = null;
        try
        {
            OmLog.i("OM.ActivationBrowser", "response = " + activationData + ", decryptKey = " + sKey);

            final byte[] key =
                EncryptionUtil.decryptAESKey(sKey, EncryptionUtil.getPrivateKey());

            // A null result means the data could not be decrypted and is treated as an invalid
            // format.
            final String acData = EncryptionUtil.decryptDataUsingAES(key, activationData);

            if (acData != null)
            {
                OmLog.v("OM.ActivationBrowser", "activationData received");
                // getBytes() uses the platform default charset to feed the decrypted text to the
                // loader.
                acDataIPSInputStream = new ByteArrayInputStream(acData.getBytes());

                final ProvisionStatus status =
                    ProvisionManager.getInstance(App.getContext()).loadActivationData(
                        acDataIPSInputStream);
                OmLog.i("OM.ActivationBrowser", "ProvisionStatus=", status);

                // Both in-progress and busy statuses mark the browser as waiting, so its onResume
                // keeps tracking the provisioning.
                if ((status != null)
                    && ((status == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS) || (status == ProvisionStatus.STATUS_BUSY)))
                {
                    browser.awaitingProvision = true;
                    browser.dialogs.showLoadingProgress();
                    updateResult = true;
                }
                else if (status == ProvisionStatus.STATUS_INTERNAL_ERROR)
                {
                    browser.dialogs.showInstallError();
                    updateResult = true;
                }
                else if (status == ProvisionStatus.STATUS_NOT_POSSIBLE)
                {
                    browser.dialogs.showNoConnectionMessage(false);
                    updateResult = true;
                }
                else
                {
                    // Any other status counts as handled and opens no dialog.
                    updateResult = true;
                }
            }
            else
            {
                OmLog.e("OM.ActivationBrowser", "invalid data format");
            }
        }
        catch (final Exception e)
        {
            OmLog.i("OM.ActivationBrowser", "Exception: " + e.getMessage());
        }
        finally
        {
            // Closed in finally so that the stream is released even after an exception.
            close(acDataIPSInputStream);

            // Covers both a null decryption result and any exception thrown above.
            if (!updateResult)
            {
                OmLog.e("OM.ActivationBrowser", "failed to update");
                browser.dialogs.showInstallError();
            }

            OmLog.i("OM.ActivationBrowser", "processHTML: Processing HTML Done", updateResult);

        }
    }

    private void close(final InputStream is)
    {
        try
        {
            if (is != null)
            {
                is.close();
            }
        }
        catch (final IOException e)
        {
            OmLog.e("OM.ActivationBrowser", "IOException: ", e.getMessage());
        }
    }
}
