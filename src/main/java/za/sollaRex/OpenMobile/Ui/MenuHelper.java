/*
 * Builds the option menu's labels for the current app state and acts on the one picked. The
 * constructor loads every label from string resources and fills options from a resource array.
 * getPreferredOptions replaces options with the labels it selects. onSelected maps a position in
 * options back to an activity, a browser view, a log send or the welcome flow by comparing label
 * text. A position therefore refers to the array most recently returned, or to the resource array
 * before any call.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;

public final class MenuHelper
{
  private static String TAG = "OM.MenuHelper";
  private String aboutOption;
  private String accountSettingsOption;
  private String activateSettingsOption;
  private String autoConnectSettingsOption;
  private Context context;
  private String helpOption;
  private String hotspotDownloadOption;
  /**
   * Current menu labels, indexed by onSelected and overwritten by each getPreferredOptions call.
   */
  private String[] options;
  private String privacyPolicyOption;
  private String sendLogsOption;
  private String settingsOption;
  private String takeTourOption;
  private String usageSettingsOption;

  public MenuHelper(Context paramContext)
  {
    context = paramContext;

    Resources localResources = context.getResources();
    options = localResources.getStringArray(R.array.option_menu);
    activateSettingsOption = localResources.getString(R.string.option_activate_settings);
    aboutOption = localResources.getString(R.string.option_about);
    sendLogsOption = localResources.getString(R.string.about_sendlogs);
    autoConnectSettingsOption = localResources.getString(R.string.option_autoconnect_settings);
    accountSettingsOption = localResources.getString(R.string.option_account_settings);
    usageSettingsOption = localResources.getString(R.string.option_usage_settings);
    settingsOption = localResources.getString(R.string.settings);
    helpOption = localResources.getString(R.string.option_help);
    privacyPolicyOption = localResources.getString(R.string.option_privacy_policy);
    hotspotDownloadOption = localResources.getString(R.string.option_hotspot_download);
    takeTourOption = localResources.getString(R.string.option_take_a_tour);
  }

  public final String[] getPreferredOptions(int paramInt, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, boolean paramBoolean7)
  {
    // Because options is overwritten below, once a call builds an empty list, every later call
    // logs and returns null here.
    if (options.length == 0)
    {
      OmLog.error(TAG, "no options found");
      return null;
    }

    ArrayList localArrayList = new ArrayList();

    // paramInt picks the base set. Mode 2 offers auto-connect or account settings, usage, settings
    // and about. Mode 1 offers activation, usage and about. Mode 0 offers only send logs. Any
    // other value adds nothing here. Usage appears only when paramBoolean1 is false.
    switch (paramInt)
    {
    case 2:
      // Auto-connect settings take the place of account settings when both flags are true.
      if (paramBoolean3)
        localArrayList.add(autoConnectSettingsOption);
      else if (paramBoolean2)
        localArrayList.add(accountSettingsOption);

      if (!paramBoolean1)
        localArrayList.add(usageSettingsOption);

      localArrayList.add(settingsOption);
      localArrayList.add(aboutOption);

      break;
    case 1:
      localArrayList.add(activateSettingsOption);

      if (!paramBoolean1)
        localArrayList.add(usageSettingsOption);

      localArrayList.add(aboutOption);

      break;
    case 0:
      localArrayList.add(sendLogsOption);
    }

    // Example: mode 2 with paramBoolean1 false, paramBoolean2 true, paramBoolean3 false, an
    // unbranded build and paramBoolean4 true gives account, usage, settings, about, take a tour,
    // help.
    if (!App.isBranded())
      localArrayList.add(takeTourOption);

    if (paramBoolean4)
      localArrayList.add(helpOption);

    // The privacy policy option replaces everything chosen so far
    if (paramBoolean5)
    {
      localArrayList.clear();
      localArrayList.add(privacyPolicyOption);
    }

    // Hotspot download is added after the privacy step, so with both flags set the menu is privacy
    // policy followed by hotspot download.
    if (paramBoolean6)
      localArrayList.add(hotspotDownloadOption);

    options = ((String[])localArrayList.toArray(new String[localArrayList.size()]));

    return options;
  }

  /**
   * Branches compare labels by string equality in a fixed order, so a label text shared by two
   * options goes to the earlier branch. A position outside options throws
   * ArrayIndexOutOfBoundsException. A label that matches no branch does nothing.
   */
  public final void onSelected(int paramInt)
  {
    if (options[paramInt].equals(aboutOption))
    {
      Intent intent = new Intent(context, AboutActivity.class);
      // If the target activity is already in the task, CLEAR_TOP brings it forward and closes the
      // activities above it instead of stacking a new copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(activateSettingsOption))
    {
      // Branded builds open the activation screen. Other builds go through the welcome launcher.
      if (App.isBranded())
      {
        Intent intent = new Intent(context, ActivationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
      }
      else {
        new WelcomeLauncher(context).startActivity();
      }
    }
    else if (options[paramInt].equals(autoConnectSettingsOption))
    {
      Intent intent = new Intent(context, AutoConnectSettingsActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(settingsOption))
    {
      Intent intent = new Intent(context, SettingsPreferenceActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(accountSettingsOption))
    {
      Intent intent = new Intent(context, AccountActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(usageSettingsOption))
    {
      Intent intent = new Intent(context, UsageLimitActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(sendLogsOption))
    {
      OmLog.send(context);
    }
    else if (options[paramInt].equals(helpOption))
    {
      Intent intent = new Intent(context, HelpActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(privacyPolicyOption))
    {
      // The URL from resources opens in whichever app handles a view intent, without CLEAR_TOP.
      String str = context.getResources().getString(R.string.privacy_policy_link_url);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(hotspotDownloadOption))
    {
      Intent intent = new Intent(context, HotspotDownloadActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
    else if (options[paramInt].equals(takeTourOption))
    {
      Intent intent = new Intent(context, TakeATourActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The tour event is sent before the activity starts.
      ClientTracker.sendEvent("ui_action", "btn_tapped", "take_a_tour", 1L);
      context.startActivity(intent);
    }
  }
}
