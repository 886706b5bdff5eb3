/*
 * Runs the About screen: it shows the logo, app version, profile ID and version, and activation
 * email, plus buttons to check for a profile update, replace the profile, send logs, and open the
 * more-info and legal screens. refreshState fills these views and sets button visibility from
 * ApplicationPrefs, Config and UserPrefs, and onResume calls it each time the screen returns. A
 * manual update sets updateInProgress and shows a progress dialog. The result then comes through
 * onProvisionCallback, or, if the screen was away, onResume reads ProvisionManager's last status
 * and reports it. onClick, onProvisionCallback and onResume share statusMessage and
 * updateInProgress.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Ui.dialog.DialogHelper;
import za.sollaRex.OpenMobile.Ui.dialog.MessageLevel;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationMessage;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.DebugInfoCollector;
import za.sollaRex.OpenMobile.Util.LegalInfoLoader;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.security.CredentialType;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;

/**
 * Each of the five buttons registers this activity as its listener, so every tap reaches the
 * single onClick, which dispatches on the view id.
 */
public class AboutActivity extends OpenMobileActivity implements View.OnClickListener {
  private static String logTag = "OM.AboutActivity";
  public LegalInfoLoader legalInfo = null;
  private ImageView logoImage;
  private Button updateButton;
  private Button replaceProfileButton;
  private Button sendLogsButton;
  private Button moreInfoButton;
  private Button legalInfoButton;
  private TextView appVersionText;
  private TextView profileIdText;
  private TextView activationEmailText;
  private String statusMessage;
  /**
   * Set to true only when a manual update is reported as in progress, and cleared on a
   * PROVISION_COMPLETED event and in onResume; it tells onResume whether a result still has to be
   * reported.
   */
  private boolean updateInProgress = false;
  /**
   * One helper shows both the OK alerts and the progress messages, both through the support
   * fragment manager.
   */
  private DialogHelper alertManager = new DialogHelper(this.getSupportFragmentManager());

  /**
   * Reads the activation state once and bases every later visibility choice on it; an exception
   * anywhere inside is only logged, and the views after the failing step keep their previous
   * state.
   */
  private void refreshState()
  {
    try
    {
      int appActivatedState = ApplicationPrefs.getInstance(this).getAppActivatedState();
      // state 2 means the app has been activated
      boolean activated = appActivatedState == 2;
      // A configured logo name is resolved inside the private "Profile" directory; if decoding
      // returns null, the image view keeps whatever it showed before, and an empty name falls back
      // to the launcher icon.
      if (Config.getInstance(this).getLogoImage().length() > 0)
      {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeFile(getDir("Profile", Context.MODE_PRIVATE) + "/"
                + Config.getInstance(this).getLogoImage(), options);
        if (bitmap != null)
        {
          logoImage.setImageBitmap(bitmap);
        }
      }
      else
      {
        logoImage.setImageResource(R.drawable.launcher_icon);
      }

      // App version string
      try
      {
        // Branded builds append the internal version in brackets, so versionName "5.1" becomes
        // "<version label> 5.1 [ <internal version> ]", while unbranded builds show "<version
        // label> 5.1".
        if (App.isBranded()) {
          final String appVersion = getApplicationContext()
              .getPackageManager().getPackageInfo(
              getApplicationContext().getPackageName(),
              0).versionName;
          appVersionText.setText(getString(R.string.moreinfo_app_version)
              + " "
              + appVersion
              + " [ "
              + getResources().getString(
              R.string.ipass_internal_version_number)
              + " ]");
        } else {
          final String appVersion = getApplicationContext()
              .getPackageManager().getPackageInfo(
              getApplicationContext().getPackageName(),
              0).versionName;
          appVersionText.setText(getString(R.string.moreinfo_app_version)
              + " "
              + appVersion);
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        OmLog.e(logTag, "Name not found");
      }

      // Profile string
      if (activated)
      {
        String versionString;
        // Profile version 3 gives "v3" on a normal profile and "v3 <test mode label>" on a test
        // profile, shown after the profile ID.
        if (Config.getInstance(getApplicationContext()).isTestProfile())
        {
          String profileStatusTestMode = getString(R.string.moreinfo_test_mode);
          versionString = "v" + Config.getInstance(getApplicationContext()).getProfileVersion() + " " + profileStatusTestMode;
        }
        else
        {
          versionString = "v" + Config.getInstance(getApplicationContext()).getProfileVersion();
        }

        profileIdText.setText(getString(R.string.moreinfo_profile_id) + " " +
                              Config.getInstance(getApplicationContext()).getProfileID() + " " + versionString);
      }
      else
      {
        profileIdText.setText(getString(R.string.moreinfo_profile_id) + " " + getString(R.string.moreinfo_unactivated));
      }

      // A manual update is only offered once the app is activated.
      if (activated)
        updateButton.setVisibility(View.VISIBLE);
      else
      {
        updateButton.setVisibility(View.GONE);
        OmLog.i(logTag, "Updates not allowed");
      }

      if (activated)
      {
        final UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());
        final boolean credentialTypeAutoAssigned = userPrefs.getCredType() == CredentialType.AUTO_ASSIGNED;
        final boolean accurisFilePresent = Config.getInstance(getApplicationContext()).isAccurisFilePresent();
        // Auto-assigned credentials or a present accuris file hide the replace button whatever the
        // replace-profile setting says; otherwise that setting alone decides.
        if (credentialTypeAutoAssigned || accurisFilePresent)
        {
          replaceProfileButton.setVisibility(View.GONE);
        }
        else if (Config.getInstance(getApplicationContext()).isReplaceProfileEnabled())
        {
          replaceProfileButton.setVisibility(View.VISIBLE);
        }
        else
        {
          replaceProfileButton.setVisibility(View.GONE);
        }
      }
      else
      {
        replaceProfileButton.setVisibility(View.GONE);
      }

      final UserPrefs prefs = UserPrefs.getInstance(getApplicationContext());
      final boolean autoAssigned = prefs.getCredType() == CredentialType.AUTO_ASSIGNED;

      // The email line appears only when the app is activated and the credentials are
      // auto-assigned, formatted as "<email label> <address>".
      if (activated && autoAssigned)
      {
        final String emailLabel = getString(R.string.lbl_email);
        activationEmailText.setVisibility(View.VISIBLE);
        final String activationEmailTextValue = String.format("%s %s", emailLabel, prefs.getActivationEmail());
        activationEmailText.setText(activationEmailTextValue);
      }
      else
      {
        activationEmailText.setVisibility(View.GONE);
      }
    }
    catch (Exception excp)
    {
      OmLog.e(logTag, "Exception: " + excp.getMessage());
    }
  }

  private void showMessage(String message)
  {
    // Uses an empty title, so only the message text identifies the alert.
    alertManager.showOkAlert("", message, true, MessageLevel.INFO);
  } // showMessage

  private void showProgress(String title, String message)
  {
    alertManager.showProgressMessage(title, message, true);
  } // showProgress()

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.update_btn:
        {
          ClientTracker.sendEvent("ui_action",
                                  "btn_tapped",
                                  "manual_profile_update", 1L);

          OmLog.ui(logTag, "Check for update");

          // The returned status is handled synchronously; any status other than the two below
          // shows nothing and leaves updateInProgress false, so onResume will not report on it.
          ProvisionStatus operationStatus = ProvisionManager.getInstance(getApplicationContext()).doUpdateImmediate();
          if (operationStatus == ProvisionStatus.STATUS_NOT_POSSIBLE)
          {
            statusMessage = getString(R.string.about_update_no_connection);
            showMessage(statusMessage);
          }
          else if (operationStatus == ProvisionStatus.STATUS_UPDATE_IN_PROGRESS)
          {
            updateInProgress = true;
            statusMessage = getString(R.string.about_checking_update);
            showProgress("", statusMessage);
          }
        }
        break;

        case R.id.seng_logsbtn:
        {
          // Writes the collected debug info to the log before the logs are sent.
          OmLog.i(logTag, "\n" + DebugInfoCollector.getDebugInfo(getApplicationContext()));
          OmLog.ui(logTag, "Send Logs");
          // Stays disabled while sending, to block repeat taps; onResume enables it again.
          sendLogsButton.setEnabled(false);
          OmLog.send(this);
        }
        break;

        case R.id.more_info_btn:
        {
          OmLog.ui(logTag, "More Info");
          Intent intent = new Intent();
          intent.setClass(this, MoreInfoActivity.class);
          startActivity(intent);
        }
        break;

        case R.id.btn_legal_information: {
          OmLog.ui(logTag, "Legal Info");
          Intent intent = new Intent();
          intent.setClass(this, LegalActivity.class);
          startActivity(intent);
        }
        break;

        case R.id.btn_replace_profile:
        {
          // Replacing asks for confirmation through an OK/Cancel dialog notification; the answer
          // goes to AboutNotificationListener, not to this method.
          final NotificationBuilder builder = new NotificationBuilder(new PreferenceKey("ID"), NotificationType.Dialog);
          builder.setTitle(new NotificationMessage(R.string.hdr_profile))
              .addMessage(new MessageItem(R.string.moreinfo_replace_warning_message))
              .addButton(new NotificationResult(ResponseType.Accept, R.string.Ok))
              .addButton(new NotificationResult(ResponseType.Reject, R.string.Cancel));

          NotificationsManager.getInstance().postNotification(builder, new AboutNotificationListener(this));
        } break;
    } // switch
  } // onClick
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.about_activity);
    // actionBar is declared outside this class, in the inherited activity.
    actionBar = (ActionBarView) findViewById(R.id.action_bar);
    logoImage = (ImageView) findViewById(R.id.logoimage);
    updateButton = (Button) findViewById(R.id.update_btn);
    replaceProfileButton = (Button) findViewById(R.id.btn_replace_profile);
    sendLogsButton = (Button) findViewById(R.id.seng_logsbtn);
    moreInfoButton = (Button) findViewById(R.id.more_info_btn);
    legalInfoButton = (Button) findViewById(R.id.btn_legal_information);
    appVersionText = (TextView) findViewById(R.id.AboutActivity_appversion);
    profileIdText = (TextView) findViewById(R.id.AboutActivity_proifle_ID);
    activationEmailText = (TextView) findViewById(R.id.AboutActivity_activation_email);

    // All five buttons share this activity as their listener, and onClick tells them apart by id.
    updateButton.setOnClickListener(this);
    sendLogsButton.setOnClickListener(this);
    replaceProfileButton.setOnClickListener(this);
    moreInfoButton.setOnClickListener(this);
    legalInfoButton.setOnClickListener(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onProvisionCallback(OMProvisionEvent event)
  {
    ProvisionStep operationState = event.getOperationState();
    ProvisionResult result = event.getResult();
    // Only the completion step is handled here; intermediate steps go straight to the superclass.
    if (operationState == ProvisionStep.PROVISION_COMPLETED)
    {
      updateInProgress = false;
      if (result == ProvisionResult.SUCCESS)
      {
        // A successful update may change the profile, so the title is re-read from Config and all
        // displayed fields are refreshed.
        setTitle(Config.getInstance(getApplicationContext()).getAppName());
        refreshState();
        statusMessage = getString(R.string.update_successful);
      }
      else if (result == ProvisionResult.PROFILE_UP_TO_DATE)
      {
        statusMessage = getString(R.string.no_updates_available);
      }
      else if (result == ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL)
      {
        // This branch leaves statusMessage unchanged, so the message shown next is whatever the
        // field last held.
        OmLog.i(logTag, "registration successful");
      }
      else
      {
        statusMessage = getString(R.string.update_failed);
      }

      showMessage(statusMessage);
    }
    // The superclass receives every event after the local handling.
    super.onProvisionCallback(event);
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Covers an update that finished, or is still running, while this screen was paused and so
    // could not show the callback result.
    ProvisionStatus operationStatus = ProvisionManager.getInstance(getApplicationContext()).getLastProvisionStatus();

    if (updateInProgress)
    {
      // Configuration in progress counts as still running, so the progress dialog is shown again.
      if ((operationStatus == ProvisionStatus.STATUS_UPDATE_IN_PROGRESS) ||
          (operationStatus == ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS))
      {
        statusMessage = getString(R.string.about_checking_update);
        showProgress("", statusMessage);
      }
      else
      {
        // A success status maps to the success text and a no-updates status to the up-to-date
        // text; every other finished status is reported as a failure.
        if (operationStatus == ProvisionStatus.STATUS_PROVISION_SUCCESSFUL)
          statusMessage = getString(R.string.update_successful);
        else if (operationStatus == ProvisionStatus.STATUS_NO_UPDATES)
          statusMessage = getString(R.string.no_updates_available);
        else
          statusMessage = getString(R.string.update_failed);

        showMessage(statusMessage);
      }
      // Cleared in both branches, so a result is reported at most once from here.
      updateInProgress = false;
    }

    // Re-enabled on every resume, after the send flow started in onClick returns.
    sendLogsButton.setEnabled(true);
    // Runs on every resume so that profile or activation changes made elsewhere appear here.
    refreshState();

    // HIDE Legal Information button if necessary
    legalInfo = new LegalInfoLoader();

    // Only branded builds can hide the button; nothing here makes it visible again, so once hidden
    // it stays hidden for this activity instance.
    if (App.isBranded() && !legalInfo.showLegalInfo()) {
      legalInfoButton.setVisibility(View.GONE);
    }
  }
}
