/*
 * Runs the activation flow in a WebView. On creation it POSTs URL-encoded locale, platform,
 * product, public key, device id, manufacturer and model fields to the URL passed in the
 * ACTIVATION_URL extra. A clientx URI with a code query parameter, read in onResume, posts the
 * same fields plus that code to the configured code-validation URL. After each page load,
 * ActivationWebView runs a script that passes the page's activationData and decryptKey values to
 * ActivationJavaScriptInterface. That interface loads the decrypted data into ProvisionManager,
 * sets awaitingProvision and opens dialogs. onResume and onProvisionCallback then read the
 * provision state to show progress, report errors or close the browser.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytaren.proguard.NonObfuscateable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.dialog.AccurisDialogHelper;
import za.sollaRex.OpenMobile.Ui.dialog.OkListener;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.DeviceIdentity;
import za.sollaRex.OpenMobile.Util.EncryptionUtil;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;

/**
 * Browser activity that loads the activation page and posts the device data or an activation code
 * to it.
 */
public class ActivationBrowser extends OpenMobileActivity implements NonObfuscateable, OkListener
{
    /**
     * Key of the intent extra holding the activation URL; when it is missing or empty, onCreate
     * loads nothing.
     */
    public static final String ACTIVATION_URL = "ACTIVATION_URL";
    private static final String TAG = "OM.ActivationBrowser";

    /* UI VALUES */
    AccurisDialogHelper dialogs;

    /**
     * Set to true by ActivationJavaScriptInterface once provisioning is under way; onResume reads
     * it to pick a progress, error or close action, and clears it on success, failure or when the
     * stored state is 2.
     */
    boolean awaitingProvision;

    /* WEBVIEW VALUES */
    WebView webView;
    /**
     * Made visible by postActivationCode and hidden by ActivationWebView when a page finishes
     * loading.
     */
    ProgressBar progressBar;

    /**
     * Kept so that onDestroy can detach the WebView from its parent before destroying it.
     */
    private LinearLayout parentLayout;
    /**
     * Whether the main dashboard is launched on successful provisioning. This is set when an
     * activation code arrives through the intent data.
     */
    private boolean launchDashboardOnSuccess;

    /**
     * Views, WebView settings, the JavaScript bridge and the dialog helper are all set up before
     * the initial POST, because a page can only report back through the bridge and dialogs that
     * already exist.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_web_layout);
		actionBar = (ActionBarView) findViewById(R.id.action_bar);
		actionBar.showSettingsMenu(false);
		TextView appName = (TextView)findViewById(R.id.app_name);
		appName.setText(R.string.welex_text_get_started);

        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        webView = (WebView) findViewById(R.id.activation_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        OmLog.i(TAG, "adding javascriptInterface to webView");
        // The name HTMLOUT must match window.HTMLOUT in the script that ActivationWebView injects;
        // with any other name the page result is never delivered.
        webView.addJavascriptInterface(new ActivationJavaScriptInterface(this), "HTMLOUT");

        webView.setInitialScale(0);
        // JavaScript is required, because the injected script reads the page fields and calls the
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // LOAD_NO_CACHE makes each POST fetch a fresh response, so an earlier activation result is
        // never reused.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client injects the bridge call after every finished page load, including the
        // response to this POST.
        webView.setWebViewClient(new ActivationWebView(this));
        dialogs = new AccurisDialogHelper(getSupportFragmentManager(), this);

        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            final String activationUrl = extras.getString(ACTIVATION_URL);

            if (!StringUtils.isNullOrEmpty(activationUrl))
            {

                // The key may be null or empty here; getPostData then calls EncryptionUtil.init()
                // and fetches the key again.
                final String rsaPublicKey = EncryptionUtil.getPublicKey();

                String postData;
                try
                {
                    final String targetClass = getString(R.string.target_class);
                    final String productName = getString(R.string.entity_name);
                    final String productVersion = getString(R.string.ipass_internal_version_number);
                    final String lang = java.util.Locale.getDefault().toString();
                    final String guid = DeviceIdentity.getSecuredDeviceId(getApplicationContext());

                    // Manufacturer and model are XML-escaped here and URL-encoded later in
                    // getPostData, so they are encoded twice.
                    final String manufacturer = StringUtils.XmlEscape(android.os.Build.MANUFACTURER);
                    final String model = StringUtils.XmlEscape(android.os.Build.MODEL);
                    OmLog.i(TAG, "manufacturer:", manufacturer, "model:", model);

                    // For example, locale en_US gives a body that starts
                    // lang=en_US&targetplatform=Android&targetclass=..., with every value
                    // percent-encoded.
                    postData = getPostData(lang, "Android",
                        targetClass, productName, productVersion, rsaPublicKey,
                        guid, manufacturer, model);

                }
                catch (final UnsupportedEncodingException e)
                {
                    OmLog.e(TAG, "UnsupportedEncodingException: " + e.getMessage());
                    // When encoding fails, the URL is still posted, with an empty body.
                    postData = "";
                }

                // The body is already percent-encoded, so its UTF-8 bytes are plain ASCII form
                // data.
                final byte[] data = EncodingUtils.getBytes(postData, "UTF-8");
                webView.postUrl(activationUrl, data);

                OmLog.i(TAG, "activationUrl = " + activationUrl);
            }

        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (webView != null)
        {
            // Saves the WebView's navigation state in the bundle alongside the activity state.
            webView.saveState(outState);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detaching the WebView and then destroying it releases it. Any exception is logged and
        // swallowed, so that teardown does not crash.
        super.onDestroy();

        try
        {
            if (webView != null)
            {
                if (parentLayout != null)
                {
                    parentLayout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
        }
        catch (final Exception e)
        {
            OmLog.e(TAG, "Exception: " + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume, which follows onNewIntent, reads the URI
        // that has just arrived.
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * The callback for provision progress.
     */
    @Override
    public void onProvisionCallback(final OMProvisionEvent event)
    {

        final ProvisionStep state = event.getOperationState();
        final ProvisionResult result = event.getResult();

        OmLog.i(TAG, "state:", state, "result:", result);

        // Only completion events are acted on. SUCCESS closes the browser, and it also opens the
        // dashboard when the activation code came from a clientx URI.
        // ACCURIS_REGISTRATION_SUCCESSFUL only logs.
        if (state == ProvisionStep.PROVISION_COMPLETED)
        {
            switch (result)
            {
                case SUCCESS:
                    OmLog.i(TAG, "closing the browser");
                    // finish() does not return from this method, so the dashboard launch below
                    // still runs.
                    finish();

                    if (launchDashboardOnSuccess)
                    {
                        launchMainDashboard();
                    }
                    break;
                case ACCURIS_REGISTRATION_SUCCESSFUL:
                    OmLog.i(TAG, "accuris registraion successful");
                    break;
                default:
                    // any other result is shown to the user as an install error
                    dialogs.showInstallError();
            }
        }

        // The base activity always receives the event as well, whatever this method did.
        super.onProvisionCallback(event);
    }

    /**
     * Returns whether the Terms & Conditions still need to be accepted by the user, which is the
     * case on the first launch of the application.
     */
    private boolean needTermsAndConditionsAcceptance()
    {

        return App.isFirstLaunch();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        final Intent intent = getIntent();
        // The stored activated state is read once and used both to gate the intent data and to
        // decide whether to close.
        final int appState = ApplicationPrefs.getInstance(getApplicationContext()).getAppActivatedState();
        if (intent != null)
        {
            final Uri data = intent.getData();
            if (data != null)
            {
                final ProvisionStatus provisionStatus =
                    ProvisionManager.getInstance(getApplicationContext()).getLastProvisionStatus();
                final boolean isAccountActivated =
                    appState == 2;
				// An earlier provisioning run that is still in progress blocks a new code from
				// being posted.
				final boolean isProvisioning = provisionStatus == ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS
                    || provisionStatus == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS;
				 
                // Intent data is used only when the state is not 2 and no provisioning is running;
                // otherwise the intent is left as it is.
                if (!isAccountActivated && !isProvisioning)
                {
                    if (needTermsAndConditionsAcceptance())
                    {
                        // The intent is not cleared in this branch, so its URI is checked again on
                        // the next resume.
                        launchStartActivity();
                    }
                    else
                    {
                        handleIntentData(data);
                        // Clearing the intent stops the same activation code from being posted
                        // again on later resumes.
                        setIntent(null);
                    }
                }
            }
        }

        // when activation is complete, close the browser
        if (appState == 2)
        {
            awaitingProvision = false;
            OmLog.i(TAG, "closing the browser");
            finish();
        }
        else if (awaitingProvision)
        {
            final ProvisionStatus status =
                ProvisionManager.getInstance(getApplicationContext()).getLastProvisionStatus();
            OmLog.i(TAG, "status:" + status);
            if (status == ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS
                || status == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS)
            {
                // if status suggests that we are still in the middle of provisioning
                dialogs.showLoadingProgress();
            }
            else if (status == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_IN_PROGRESS)
            {
                // if accuris registration is currently in progress
                dialogs.accurisShowRegistrationProgress(getServiceName());
            }
            else if (status == ProvisionStatus.STATUS_PROVISION_SUCCESSFUL)
            {
                // provision process has successfully completed
                awaitingProvision = false;
                finish();
            }
            else if (status == ProvisionStatus.STATUS_ACCURIS_REGISTRATION_SUCCESSFUL)
            {
                // nothing to do yet; keep waiting for the provisioning to complete
            }
            else
            {
                // any other status means the provisioning failed
                awaitingProvision = false;
                dialogs.showInstallError();
            }
        }
    }

    private void handleIntentData(final Uri uri)
    {

        final String scheme = StringUtils.null2Empty(uri.getScheme());
        if (scheme.equalsIgnoreCase("clientx"))
        {
            final String activationCode = uri.getQueryParameter("code");

            if (!StringUtils.isNullOrEmpty(activationCode))
            {
                // Set before posting so that a later SUCCESS completion in onProvisionCallback
                // also opens the dashboard.
                launchDashboardOnSuccess = true;
                postActivationCode(activationCode);
            }
            else
            {
                OmLog.e(TAG, "Empty or null activation code");
            }
        }
        else
        {
            OmLog.e(TAG, "Invalid URI scheme: ", scheme);
        }
    }

    private void launchMainDashboard()
    {
        final Intent intent = new Intent(getApplicationContext(), MainDashboardActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void launchStartActivity()
    {
        final Intent intent = new Intent(this, StartActivity.class);

        // REORDER_TO_FRONT brings an existing StartActivity to the front instead of creating
        // another; the extra asks it to return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("RETURN_TO_PREV_ACTIVITY", true);
        startActivity(intent);
    }

    @Override
    public void onClickOk()
    {
        finish();
    }

    private String getServiceName()
    {
        // Service name shown in the registration progress dialog.
        return ProvisionManager.getInstance(getApplicationContext()).accurisGetServiceName();

    }

    /**
     * Shows the progress bar and builds the same fields as onCreate plus the code. The body is
     * posted only when it was built; after an encoding failure postData stays null and nothing is
     * loaded.
     */
    private void postActivationCode(final String activationCode)
    {
        if (progressBar.getVisibility() != View.VISIBLE)
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        final String rsaPublicKey = EncryptionUtil.getPublicKey();
        final String targetClass = getString(R.string.target_class);
        final String productName = getString(R.string.entity_name);
        final String productVersion = getString(R.string.ipass_internal_version_number);
        final String lang = java.util.Locale.getDefault().toString();
        final String guid = DeviceIdentity.getSecuredDeviceId(getApplicationContext());
        final String manufacturer = StringUtils.XmlEscape(android.os.Build.MANUFACTURER);
        final String model = StringUtils.XmlEscape(android.os.Build.MODEL);

        OmLog.i(TAG, "manufacturer:", manufacturer, "model:", model);

        String postData = null;
        try
        {
            postData =
                getActivationCodePostData(activationCode, lang, "Android", targetClass, productName,
                    productVersion, rsaPublicKey, guid, manufacturer, model);
        }
        catch (final UnsupportedEncodingException e)
        {
            OmLog.e(TAG, "postActivationCode: ", e.getMessage());
        }

        if (!StringUtils.isNullOrEmpty(postData))
        {
            // The code is posted to the dynamic code-validation URL from Config, not to the
            // ACTIVATION_URL extra.
            final String activationCodeUrl = Config.getInstance(getApplicationContext()).getDynamicCodeValidationURL();

            final byte[] data = EncodingUtils.getBytes(postData, "UTF-8");
            webView.postUrl(activationCodeUrl, data);
            OmLog.i(TAG, "activationCodeUrl = " + activationCodeUrl);
        }
    }

    /**
     * Appends the encoded code to the base body; for example, code A B adds &code=A+B, because
     * URLEncoder turns spaces into plus signs.
     */
    private static String getActivationCodePostData(final String activationCode,
        final String lang, final String targetplatform, final String targetclass,
        final String productname, final String productversion, final String key,
        final String guid, final String manufacturer, final String modelId)
        throws UnsupportedEncodingException
    {
        final StringBuffer postData =
            new StringBuffer(getPostData(lang,
                targetplatform, targetclass, productname, productversion, key, guid, manufacturer,
                modelId));
        postData.append("&code=" + URLEncoder.encode(activationCode, "UTF-8"));
        return postData.toString();
    }

    /**
     * Percent-encodes each value as UTF-8 and joins them in a fixed field order, lang first and
     * modelId last. The key parameter is reassigned when it is null or empty.
     */
    private static String getPostData(final String lang, final String targetplatform,
        final String targetclass, final String productname, final String productversion,
        String key, final String guid, final String manufacturer, final String modelId)
        throws UnsupportedEncodingException
    {
        final StringBuffer postData = new StringBuffer();

        OmLog.i(TAG, "lang: " + lang);

        final String langEnc = URLEncoder.encode(lang, "UTF-8");
        final String targetplatformEnc = URLEncoder.encode(targetplatform, "UTF-8");
        final String targetclassEnc = URLEncoder.encode(targetclass, "UTF-8");
        final String productnameEnc = URLEncoder.encode(productname, "UTF-8");
        final String productversionEnc = URLEncoder.encode(productversion, "UTF-8");
        final String manufacturerEnc = URLEncoder.encode(manufacturer, "UTF-8");
        final String modelIdEnc = URLEncoder.encode(modelId, "UTF-8");

        // With no key supplied, EncryptionUtil is initialised so that a public key exists before
        // it is read again.
        if (StringUtils.isNullOrEmpty(key))
        {
            EncryptionUtil.init();
            key = EncryptionUtil.getPublicKey();
        }

        final String publicKeyEnc = URLEncoder.encode(key, "UTF-8");
        final String guidEnc = URLEncoder.encode(guid, "UTF-8");

        // Only the first field has no leading ampersand; getActivationCodePostData depends on this
        // and adds its field with an ampersand.
        postData.append("lang=" + langEnc);
        postData.append("&targetplatform=" + targetplatformEnc);
        postData.append("&targetclass=" + targetclassEnc);
        postData.append("&productname=" + productnameEnc);
        postData.append("&productversion=" + productversionEnc);
        postData.append("&key=" + publicKeyEnc);
        postData.append("&guid=" + guidEnc);
        postData.append("&manufacturer=" + manufacturerEnc);
        postData.append("&modelId=" + modelIdEnc);

        return postData.toString();
    }

}
