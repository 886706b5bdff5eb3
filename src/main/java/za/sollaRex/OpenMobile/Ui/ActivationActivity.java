/*
 * Runs the activation screen: it collects a profile ID, PIN and (for unbranded builds) an e-mail
 * address, or takes them from a launching URI, and hands them to ProvisionManager.doProvision. The
 * outcome comes back either at once as a ProvisionStatus, which picks a dialog from
 * AccurisDialogHelper, or later through onProvisionCallback, which maps the completed step's
 * result to a dialog or to openNextScreen. activationMode records how activation began (user tap,
 * URL, or activate-later) and decides what the dialog OK button does in onClickOk and which
 * variant of the error dialogs is shown. onResume re-reads the intent on every return to the
 * screen and, when a provision was already started, replays the last known status so the user
 * still sees feedback. A touch handler on the main layout unlocks a test profile mode for the
 * process after three quick taps in one corner.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.dialog.AccurisDialogHelper;
import za.sollaRex.OpenMobile.Ui.dialog.ActivationListener;
import za.sollaRex.OpenMobile.Ui.dialog.OkListener;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Update.Configuration2;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Util.AesUtils;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.conn.wlan.WifiUtil;
import za.sollaRex.OpenMobile.eventmanager.BatteryEvent;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class ActivationActivity extends OpenMobileActivity implements TextWatcher, OnClickListener, OnTouchListener,
        OkListener, ActivationListener, TaskCallback {

    /**
     * Static, so once unlocked it stays set for every instance of this screen until the process
     * ends; it is passed to doProvision as the test flag.
     */
    private static boolean testModeUnlocked;

    /**
     * Static tap-timing state for onTouch, shared across instances; holds a down time in
     * milliseconds, or for a moment the gap between two down times.
     */
    private static long lastTapTime = 0;
    private static int tapCount = 0;

    private final String logTag = "OM.ActivationActivity";

    private TextView profileIdField;
    private TextView pinField;
    /**
     * Set when the DatabaseTask reports failure; the next OK in activate-later mode then finishes
     * instead of running the task again.
     */
    private boolean packageCorrupt;
    /**
     * Set only by a successful registration result and forwarded to the next screen as the
     * IS_REGISTERED extra.
     */
    private boolean registered;
    private String profileId = "";
    private String pin = "";
    /**
     * Set when doProvision answers busy; cleared again when the user presses OK in user-driven
     * mode.
     */
    private boolean provisionBusy;
    private String email = "";
    private TextView messageView;

    private AccurisDialogHelper dialogController;

    // Need to know if provisioning aka activation was initiated and a
    // profileid and pin was not empty/null so as to
    // give feedback to user if they press activate and does not finish for
    // various reasons (time out, no
    // communication, bad profileid and pin and so on.)
    private boolean provisionStarted = false;
    private Button okButton;
    private Button cancelButton;
    private LinearLayout mainLayout;
    /**
     * Static application context, assigned at the start of onCreate; the static helpers below read
     * it, so they need onCreate to have run first.
     */
    private static Context appContext;
    /**
     * True when the launching URI has the scheme clientx, compared without case; it picks
     * StartActivity as the next screen and makes onSaveInstanceState ask a recreated instance to
     * finish.
     */
    private boolean clientxMode = false;

    /**
     * Last result and step reported by onProvisionCallback, written under the activity's lock.
     */
    private ProvisionResult provisionResult = ProvisionResult.NONE;
    private ProvisionStep provisionState = ProvisionStep.NONE;
    private TypedListener eventListener = null;

    // e-mail address validation
    public final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
            + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
    private TextView emailField;
    /**
     * Decides the OK button behaviour in onClickOk and whether failure dialogs use their
     * URL-activation variant.
     */
    private ActivationTrigger activationMode = ActivationTrigger.NONE;

    private static String getProductUrl() {
        return ProvisionManager.getInstance(appContext).accurisGetProductUrl();
    }

    /**
     * Returns true only when the URI has a silentmode query parameter equal to Y in any case; a
     * null URI or a missing parameter gives false.
     */
    private static boolean isSilentMode(Uri uri) {
        boolean silentMode = false;
        if (uri != null) {
            final String silent = uri.getQueryParameter("silentmode");
            if (silent != null && silent.equalsIgnoreCase("Y")) {
                silentMode = true;
            }
        }
        return silentMode;
    }

    private static String getServiceName() {
        return ProvisionManager.getInstance(appContext).accurisGetServiceName();
    }

    /**
     * Reads all three fields at call time, so callers that want other values must set the fields
     * first, as the URL path in onResume does; the profile ID and e-mail are stored in UserPrefs
     * before the request, the PIN is not.
     */
    private void startProvisioning() {
        ProvisionManager provisionManager = ProvisionManager.getInstance(getApplicationContext());

        profileId = profileIdField.getText().toString();
        UserPrefs.getInstance(appContext).setProfileID(profileId);
        final String profileID = profileId;

        pin = pinField.getText().toString();
        final String _pin = pin;

        email = emailField.getText().toString();
        UserPrefs.getInstance(appContext).setEmail(email);
        // Test mode comes from the corner-tap unlock, no configuration override is given, and the
        // final flag is false, unlike the clientx URL path which passes true.
        final ProvisionStatus status = provisionManager.doProvision(profileID, _pin, email, testModeUnlocked, null, false);
        // Only these three statuses open a dialog here; any other status returned leaves the
        // screen unchanged until a provision callback arrives.
        if (status == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS) {
            dialogController.showProvisionProgress();

        } else if (status == ProvisionStatus.STATUS_BUSY) {
            provisionBusy = true;
            dialogController.showProvisionBusy();

        } else if (status == ProvisionStatus.STATUS_NOT_POSSIBLE) {
            dialogController.showNoConnectionMessage(false);

        }
    }

    /**
     * Finishes this activity before starting the next one; CLEAR_TOP removes screens above an
     * existing instance of the target in the task.
     */
    private void openNextScreen() {
        finish();
        Intent i;

        if (clientxMode) {
            i = new Intent(appContext, StartActivity.class);
        } else {
            i = new Intent(appContext, MainDashboardActivity.class);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("IS_REGISTERED", registered);
        startActivity(i);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 closes this screen when its result returns; every other request code is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        OmLog.i(logTag, "onActivityResult");
        switch (requestCode) {
            case 11:
                finish();
                break;
        }
    }

    //
    // methods inherited from OnClickListener
    //
    @Override
    public void onClick(View v) {
        // OK either starts provisioning or shows an e-mail error; Cancel just closes the screen.
        switch (v.getId()) {
            case R.id.btnOk:
                OmLog.ui(logTag, "ok");
                // Branded builds skip the e-mail check, matching onCreate where the e-mail watcher
                // is only attached for unbranded builds.
                if (App.isBranded()) {
                    activationMode = ActivationTrigger.USER_DRIVEN;
                    provisionStarted = true;
                    startProvisioning();
                } else {
                    final Matcher matcher = emailPattern.matcher(emailField.getText().toString());
                    if (matcher.matches()) {
                        activationMode = ActivationTrigger.USER_DRIVEN;
                        provisionStarted = true;
                        startProvisioning();
                    } else {
                        // activated state 2 means the app has been activated
                        final ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(ActivationActivity.this);
                        final boolean appActivated = applicationPrefs.getAppActivatedState() == 2;
                        final boolean defaultBundle = applicationPrefs.isDefaultBundle();
                        final boolean showDefaultBundleError = defaultBundle && !appActivated;
                        dialogController.showInvalidEmailError(showDefaultBundleError);
                    }
                }
                break;
            case R.id.btnCancel:
                OmLog.ui(logTag, "cancel");
                finish();
                break;
        }
    }

    @Override
    public void onClickActivateLater() {
        dialogController.showActivateLaterMessage();
        activationMode = ActivationTrigger.DEFAULT_ACTIVATE;
    }

    @Override
    public void onClickTryAgain() {
        // Not implemented here
    }

    //
    // message from dialog helper
    //
    @Override
    public void onClickOk() {
        // Called for the OK of whichever dialog is showing, so the branch taken depends on how
        // activation began.
        switch (activationMode) {
            case USER_DRIVEN:
                // With a busy provision the app goes to the background rather than finishing, so
                // the running provision is left alone.
                if (provisionBusy) {
                    OmLog.i(logTag, "Provision in progress.Exiting");
                    moveTaskToBack(true);
                    provisionBusy = false;
                }
                break;
            case DEFAULT_ACTIVATE:
                // After a failed DatabaseTask the second OK closes the screen and sends the task
                // to the background.
                if (packageCorrupt) {
                    finish();
                    moveTaskToBack(true);
                } else {
                    dialogController.showLoadingProgress();

                    // finish is called in the callback function that is called by the async task
                    new DatabaseTask(this).execute(ProvisionManager.getInstance(getApplicationContext()));
                }
                break;
            // Covers NONE and URL_DRIVEN, so an OK from a URL-started dialog closes the screen.
            default:
                OmLog.i(logTag, "Activation link failed. Exiting");
                finish();
                moveTaskToBack(true);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // appContext must be set before anything else, since the static helpers and the dialog
        // helper use it.
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        // onSaveInstanceState stores this flag only in clientx mode, so a recreated clientx
        // instance closes at once; on that path no views, dialog helper or event listener are set
        // up.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("finish_activity")) {
            OmLog.i(logTag, "RESTORED FROM SAVED INSTANCE: Finishing it");
            finish();
        } else {
            dialogController = new AccurisDialogHelper(getSupportFragmentManager(), appContext);
            setContentView(R.layout.client_auth_activity);

            mainLayout = (LinearLayout) findViewById(R.id.main_layout);
            mainLayout.setOnTouchListener(this);

            okButton = (Button) findViewById(R.id.btnOk);
            cancelButton = (Button) findViewById(R.id.btnCancel);
            profileIdField = (TextView) findViewById(R.id.profileid_edit);
            // profileId is still empty on a fresh instance, so the OK button below starts disabled
            // until onTextChanged sees a profile ID.
            profileIdField.setText(profileId);

            pinField = (TextView) findViewById(R.id.pin_edit);

            emailField = (TextView) findViewById(R.id.email_edit);
            messageView = (TextView) findViewById(R.id.client_message);
            emailField.setText(email);
            if (App.isBranded()) {
                messageView.setText(R.string.branded_client_auth_message_);
            } else {
                messageView.setText(R.string.client_auth_message);
                emailField.addTextChangedListener(this);
            }

            if (profileId.length() > 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }

            // Every text change on the profile ID (and, in unbranded builds, the e-mail field)
            // re-evaluates whether OK is enabled.
            profileIdField.addTextChangedListener(this);

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            actionBar = (ActionBarView) findViewById(R.id.action_bar);
            actionBar.showSettingsMenu(true);

            // to get battery events
            eventListener = new ActivationFinishListener(this, BatteryEvent.class);
            EventManager.getInstance().attachListener(eventListener);
        }
    }

    @Override
    protected void onDestroy() {
        EventManager.getInstance().detachListener(eventListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent lets the following onResume read the new URI and extras
        // through getIntent.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProvisionCallback(OMProvisionEvent event) {
        // Locked on the activity so provisionState and provisionResult are always updated and
        // acted on as a pair.
        synchronized (this) {
            provisionState = event.getOperationState();
            provisionResult = event.getResult();
            OmLog.i(logTag, "state:", provisionState, "result:", provisionResult);
            // Only the completed step carries a final result; earlier steps just switch the
            // progress dialog shown.
            if (provisionState == ProvisionStep.PROVISION_COMPLETED) {
                final boolean url = activationMode == ActivationTrigger.URL_DRIVEN;
                switch (provisionResult) {
                    case NO_INTERNET_CONNECTION:
                        dialogController.showNoConnectionMessage(url);
                        break;
                    case INVALID_PIN:
                    case INVALID_PROFILEID:
                    case INVALID_PROFILE_MODE:
                        // Invalid PIN, profile or profile mode share one dialog choice: the
                        // generic parameter error for clientx, the URL variant for URL starts,
                        // otherwise the profile/PIN error with the default-bundle flag.
                        if (clientxMode) {
                            dialogController.showInvalidParamError();
                        } else if (url) {
                            dialogController.showInvalidPinAlertForUrlActivation();
                        } else {
                            final ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(appContext);
                            final boolean appActivated = applicationPrefs.getAppActivatedState() == 2;
                            // Only if the app has not been activated do we show the alert.
                            final boolean defaultBundle = applicationPrefs.isDefaultBundle();
                            final boolean showDefaultBundleInvalidPinAlert = defaultBundle && !appActivated;
                            dialogController.showInvalidProfilePinError(showDefaultBundleInvalidPinAlert);
                        }
                        break;
                    case SERVER_ERROR:
                        dialogController.showServerError();
                        break;
                    case SUCCESS:
                        openNextScreen();
                        break;
                    case ACCURIS_AUTHORIZATION_FAILED:
                        dialogController.accurisShowAuthorizationFailed(getProductUrl());
                        break;
                    case ACCURIS_NO_SIM_CARD_PRESENT:
                        dialogController.accurisShowNoSimError(getServiceName(), getProductUrl());
                        break;
                    case ACCURIS_REGISTRATION_ERROR:
                        dialogController.accurisShowRegistrationError(getProductUrl());
                        break;
                    case ACCURIS_SMS_SEND_ERROR:
                        dialogController.accurisShowSmsFailed(getServiceName(), getProductUrl());
                        break;
                    // Successful registration only records the flag; the screen moves on when a
                    // later SUCCESS result calls openNextScreen.
                    case ACCURIS_REGISTRATION_SUCCESSFUL:
                        registered = true;
                        break;
                    default:
                        dialogController.showInstallError();
                        break;
                }
            } else {
                if (provisionState == ProvisionStep.DOWNLOADED_RESOURCES) {
                    dialogController.showLoadingProgress();
                } else if (provisionState == ProvisionStep.ACCURIS_REGISTRATION) {
                    dialogController.accurisShowRegistrationProgress(getServiceName());
                }
            }

            // The base class sees the event after this screen has chosen its dialog.
            super.onProvisionCallback(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume is the main entry point: it runs on every return to the screen and decides,
        // from the current intent and stored state, whether to redirect, provision from a URI,
        // move on, or replay the last status.
        OmLog.d(logTag, "wifi connected?", WifiUtil.isConnected());

        final Uri uri = getIntent().getData();

        // On a first launch without silent mode the existing start screen is brought to the front
        // with a flag telling it to return here, and nothing else in this method runs.
        if (!isSilentMode(uri) && App.isFirstLaunch()) {
            // bring an existing start screen to the front instead of creating a new one
            Intent intent = new Intent(ActivationActivity.this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("RETURN_TO_PREV_ACTIVITY", true);
            startActivity(intent);
        } else {
            final Intent intent = getIntent();
            if (intent != null) {
                // A profile_id extra pre-fills the field and moves focus to the PIN, before any
                // URI handling below.
                final String pid = intent.getStringExtra("profile_id");
                if (!StringUtils.isNullOrEmpty(pid)) {
                    profileIdField.setText(pid);
                    pinField.requestFocus();
                }
            }

            if (intent != null && intent.getData() != null) {
                Uri data = intent.getData();

                activationMode = ActivationTrigger.URL_DRIVEN;
                final String scheme = intent.getData().getScheme();

                // A URI with scheme clientx uses the query-parameter flow; any other scheme uses
                // the pid/pin flow in the last branch.
                clientxMode = "clientx".equalsIgnoreCase(scheme);

                OmLog.i(logTag, "scheme is: ", scheme, " mIsProvision is: ",
                        Boolean.toString(clientxMode));

                final ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(appContext);
                final boolean appActivated = applicationPrefs.getAppActivatedState() == 2;

                // An app in activated state 2 refuses further URL activation, except through
                // clientx links.
                if (appActivated && !clientxMode) {
                    dialogController.showAlreadyActivated();
                } else {
                    if (clientxMode) {
                        final boolean silentMode = isSilentMode(data);
                        // Clearing the data makes a later onResume on this same intent skip this
                        // branch, so the link is processed only once.
                        intent.setData(null);
                        if (silentMode) {
                            if (data != null) {

                                final String host = data.toString();
                                final String mHost = host.replace(".com?", "?");
                                final Intent downloadStarter = new Intent(Intent.ACTION_VIEW);
                                downloadStarter.setData(Uri.parse(mHost));
                                downloadStarter.setPackage(getPackageName());
                                if (startService(downloadStarter) == null) {
                                    OmLog.i(logTag, "fail to start Client Provisioning Service");
                                } else {
                                    OmLog.i(logTag, "started service");
                                    provisionStarted = true;
                                }
                            } else {
                                OmLog.e(logTag, "data is null");
                            }
                            // Silent mode runs no UI here: the app goes to the background whether
                            // or not the service started.
                            moveTaskToBack(true);
                        } else {
                            if (data != null) {

                                final String pid = data.getQueryParameter("pid");
                                OmLog.i(logTag, "pid is:" + pid);
                                String pin = data.getQueryParameter("pin");
                                OmLog.d(logTag, "pin is set:" + !StringUtils.isNullOrEmpty(pin));
                                final String test = data.getQueryParameter("test");
                                final String username = data.getQueryParameter("username");
                                String password = data.getQueryParameter("password");
                                final String domain = data.getQueryParameter("domain");
                                final String prefix = data.getQueryParameter("prefix");
                                // this can only be "Y" or "N" or null
                                final String autologin = data.getQueryParameter("autologin");
                                final String obfuscation = data.getQueryParameter("obfuscation");

                                final boolean obfuscationEnabled = obfuscation != null
                                        && obfuscation.equalsIgnoreCase("Y");
                                final boolean passwordInputted = !StringUtils.isNullOrEmpty(password);

                                boolean invalidParameter = false;
                                // When the flag parameter read just above is Y and a password is
                                // present, the password is URI-decoded and passed to AesUtils; a
                                // null result marks the link invalid and shows the parameter
                                // error.
                                if (obfuscationEnabled && passwordInputted) {
                                    password = AesUtils.unObfuscateData(Uri.decode(password));

                                    if (password == null) {
                                        invalidParameter = true;
                                        OmLog.i(logTag, "invalid parameter");
                                        dialogController.showInvalidParamError();
                                    }
                                }
                                // Rejects the link when autologin is present but not Y or N, or
                                // when a pid is given with a test value that is present but not Y
                                // or N; for example autologin=yes fails, while autologin=n passes.
                                if ((autologin != null && (!autologin.equalsIgnoreCase("Y") && !autologin.equalsIgnoreCase("N")) || (!StringUtils.isNullOrEmpty(pid) && test != null && !test.equalsIgnoreCase("Y") && !test
                                        .equalsIgnoreCase("N")))) {
                                    invalidParameter = true;
                                    dialogController.showInvalidParamError();
                                }

                                if (!invalidParameter) {

                                    // The override receives whether autologin was given at all
                                    // and, separately, whether it was Y, so N and absent can be
                                    // told apart.
                                    final Configuration2 configOverride = new Configuration2(prefix, username, domain,
                                            password,
                                            autologin != null,
                                            (autologin == null ? false : autologin.equalsIgnoreCase("Y")));
                                    if (pin == null) {
                                        pin = "";
                                    }

                                    final boolean testMode = (test == null ? false : test.equalsIgnoreCase("Y"));

                                    // Unlike startProvisioning, this call sends an empty e-mail,
                                    // the URL's own test flag and configuration override, and true
                                    // as the last argument.
                                    final ProvisionStatus status = ProvisionManager.getInstance(
                                            getApplicationContext()).doProvision(
                                            pid,
                                            pin,
                                            "",
                                            testMode,
                                            configOverride,
                                            true);
                                    if (status == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS) {
                                        dialogController.showProvisionProgress();
                                    } else if (status == ProvisionStatus.STATUS_BUSY) {
                                        provisionBusy = true;
                                        dialogController.showProvisionBusy();
                                    } else if (status == ProvisionStatus.STATUS_NOT_POSSIBLE) {
                                        dialogController.showNoConnectionMessage(false);
                                    }

                                }
                            }
                            // Marked as started even when a parameter was rejected or the data was
                            // missing, so the next onResume replays the last provision status.
                            provisionStarted = true;
                        }
                    } else {
                        // Non-clientx links read pid and pin from the query; missing values become
                        // empty strings so the decoding and length checks below never see null.
                        profileId = intent.getData().getQueryParameter("pid");
                        pin = intent.getData().getQueryParameter("pin");

                        if (profileId == null) {
                            profileId = "";
                        }
                        if (pin == null) {
                            pin = "";
                        }
                        try {
                            // On a decoding exception the raw PIN is kept and only a log line is
                            // written.
                            pin = URLDecoder.decode(pin, "UTF-16");
                        } catch (Exception e) {
                            OmLog.e(logTag, "PIN URL decoding error: " + e.toString());
                        }
                        // Values go into the fields first because startProvisioning reads them
                        // back from there; with an empty pid nothing starts.
                        if (profileId != null && profileId.length() > 0) {
                            profileIdField.setText(profileId);
                            pinField.setText(pin);
                            startProvisioning();
                        }
                        // An empty intent replaces the link so a later resume takes the no-data
                        // branch instead of provisioning again.
                        setIntent(new Intent());
                    }
                }
            } else {
                // The finish extra defaults to true, so a plain launch of an already activated app
                // goes straight on to the next screen.
                boolean finish = true;
                if (intent != null) {
                    finish = intent.getBooleanExtra("finish", true);
                }

                final ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(appContext);
                final boolean isAppActivated = applicationPrefs.getAppActivatedState() == 2;
                if (finish && isAppActivated) {
                    provisionStarted = false;
                    openNextScreen();
                } else if (provisionStarted) {
                    // check old status, so maybe it managed to complete
                    final ProvisionStatus status = ProvisionManager.getInstance(
                            appContext).getLastProvisionStatus();
                    final boolean url = activationMode == ActivationTrigger.URL_DRIVEN;
                    switch (status) {
                        case STATUS_ACCURIS_AUTHORIZATION_FAILED:
                            dialogController.accurisShowAuthorizationFailed(getServiceName());
                            break;
                        case STATUS_ACCURIS_NO_SIM_CARD_PRESENT:
                            dialogController.accurisShowNoSimError(getServiceName(), getProductUrl());
                            break;
                        case STATUS_ACCURIS_REGISTRATION_ERROR:
                            dialogController.accurisShowRegistrationError(getProductUrl());
                            break;
                        case STATUS_ACCURIS_REGISTRATION_IN_PROGRESS:
                            dialogController.accurisShowRegistrationProgress(getServiceName());
                            break;
                        case STATUS_ACCURIS_SMS_SEND_ERROR:
                            dialogController.accurisShowSmsFailed(getServiceName(), getProductUrl());
                            break;
                        case STATUS_CONFIGURATION_IN_PROGRESS:
                            dialogController.showLoadingProgress();
                            break;
                        case STATUS_INVALID_PIN:
                        case STATUS_INVALID_PROFILE:
                        case STATUS_INVALID_PROFILE_MODE:
                            if (url) {
                                dialogController.showInvalidPinAlertForUrlActivation();
                            } else {
                                // Only if the app has not been activated do we show the alert.
                                final boolean defaultBundle = applicationPrefs.isDefaultBundle();
                                final boolean showDefaultBundleInvalidPinAlert = defaultBundle && !isAppActivated;
                                dialogController.showInvalidProfilePinError(showDefaultBundleInvalidPinAlert);
                            }
                            break;
                        case STATUS_PROVISION_IN_PROGRESS:
                            dialogController.showProvisionProgress();
                            break;
                        case STATUS_SERVER_ERROR:
                            dialogController.showServerError();
                            break;
                        case STATUS_ACTIVATION_ERROR:
                        case STATUS_INTERNAL_ERROR:
                        case STATUS_PROVISION_FAILED:
                            dialogController.showInstallError();
                            break;
                        case STATUS_NOT_POSSIBLE:
                            dialogController.showNoConnectionMessage(url);
                            break;
                        default:
                            // Any status not listed above is only logged and no dialog is shown.
                            OmLog.i(logTag, status.toString());
                            break;
                    }
                }
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only clientx mode sets the flag, which onCreate reads to finish a recreated instance
        // straight away.
        if (clientxMode) {
            if (outState != null) {
                OmLog.i(logTag, "onSaveInstanceState: setting FINISH_ACTIVITY true");
                outState.putBoolean("finish_activity", true);
            }
        }
    }

    /**
     * Receives the DatabaseTask result: true moves on to the next screen, false shows the
     * corrupt-package dialog and sets packageCorrupt for onClickOk.
     */
    public void onTaskComplete(final Boolean status) {
        if (status) {// status of true is successful, false will mean
            // something went wrong
            openNextScreen();
        } else {// corrupt package, do not continue
            dialogController.showCorruptPackage();
            packageCorrupt = true;
        }
    }

    @Override
    public void onTaskComplete(Object result) {
        // Generic TaskCallback entry; the result is cast to Boolean and handled by the overload
        // above.
        onTaskComplete((Boolean) result);
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // OK is enabled only when a profile ID is entered and, in unbranded builds, an e-mail too;
        // a hidden e-mail field counts as filled.
        final boolean isProfileIdSet;
        final boolean isEmailSet;

        OmLog.d("LOG", "On Text changed");
        isProfileIdSet = !StringUtils.isNullOrEmpty(profileIdField.getText().toString());
        if (emailField.getVisibility() == View.VISIBLE) {
            isEmailSet = !StringUtils.isNullOrEmpty(emailField.getText().toString());
        } else {
            isEmailSet = true;
        }

        if (App.isBranded()) {
            okButton.setEnabled(isProfileIdSet);
        } else {
            okButton.setEnabled(isProfileIdSet && isEmailSet);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // After the unlock this handler does nothing but still consumes the touch.
        if (!testModeUnlocked) {
            final int layout_width = mainLayout.getWidth();
            final int layout_height = mainLayout.getHeight();

            // three quick taps in the bottom left corner enable test profile mode
            if (event.getX() < (layout_width * .3) && event.getY() > (layout_height * .9)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        // Only ACTION_UP raises the count, but the timing checks below also run
                        // for other events inside the corner.
                        tapCount++;
                        break;
                    }
                }

                // From the second counted tap on, the gap between this event's down time and the
                // stored time is measured: with a stored 1000 and a down time of 1300 the gap is
                // 300, under 500, so 1300 is stored; with a down time of 1700 the gap is 700 and
                // the count returns to 0.
                if (tapCount == 1) {
                    lastTapTime = event.getDownTime();
                } else if (tapCount >= 2) {
                    lastTapTime = event.getDownTime() - lastTapTime;
                    OmLog.i(logTag, "Time Diff:" + String.valueOf(lastTapTime));
                    if (lastTapTime < 500) {
                        lastTapTime = event.getDownTime();
                    } else {
                        tapCount = 0;
                        OmLog.i(logTag, "reset back");
                    }
                }

                // The third counted tap turns on test profile mode in UserPrefs, resets the count
                // and sets the static unlock flag.
                if (tapCount == 3) {
                    UserPrefs.getInstance(getApplicationContext()).setTestProfileMode(true);
                    Toast.makeText(ActivationActivity.this, "test  enabled", Toast.LENGTH_SHORT).show();
                    tapCount = 0;

                    testModeUnlocked = true;
                }
            }
        }

        // Returning true tells the framework this touch on the main layout was handled.
        return true;
    }

}
