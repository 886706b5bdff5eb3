/*
 * Shows a modal alert about the Wi-Fi session limit as soon as the activity is created, and
 * listens for local "Session" broadcasts for as long as the activity lives. The message comes from
 * localized config, looked up by the warning id held by the session limit controller. If that
 * lookup is empty, a built-in string is chosen by warnSessionTimeout(). OK always gets a
 * SessionLimitExtendListener, and a Cancel button with SessionLimitDisconnectListener is added
 * only when warnSessionTimeout() is true.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.policy.SessionLimitController;

public class SessionLimitActivity extends OpenMobileActivity {
    SessionLimitController sessionLimit;
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;
    Context appContext;

    /**
     * Built with this activity; it is registered in onCreate and must be unregistered in onDestroy
     * to avoid leaking the activity.
     */
    private BroadcastReceiver sessionReceiver = new SessionLimitSessionReceiver(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("za.sollaRex.OpenMobile.intent.Session");
        // Registration goes through the application context, and appContext is kept in a field so
        // onDestroy can unregister through the same manager.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(sessionReceiver, intentFilter);

        sessionLimit = PolicyManager.getInstance().getWIFISessionLimit();
        String warnString = Config.getInstance(getApplicationContext()).getLocalize().getResourceValue(sessionLimit.getWarningMessageId());
        String title = String.format(getResources().getString(R.string.nl_ipass_message), getResources().getString(R.string.entity_name));

        // Covers both a null and an empty localized value.
        if (StringUtils.isNullOrEmpty(warnString)) {
            if (sessionLimit.warnSessionTimeout())
                warnString = getString(R.string.nl_extend_session);
            else
                warnString = getString(R.string.nl_warn_session);
        }

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title).setMessage(warnString);

        if(!App.isBranded()) {
            dialogBuilder.setIcon(R.drawable.msg_icon_red);
        } else {
            dialogBuilder.setIcon(R.drawable.notification_icon);
        }

        dialogBuilder.setPositiveButton(R.string.Ok, new SessionLimitExtendListener(this));

        // Without a session timeout warning the dialog has only the OK button.
        if (sessionLimit.warnSessionTimeout()) {
            dialogBuilder.setNegativeButton(R.string.Cancel, new SessionLimitDisconnectListener(this));
        }
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Touches outside the dialog no longer dismiss it, so it closes only through its buttons
        // or the key listener.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new SessionLimitKeyListener(this));
    }

    @Override
    public void onDestroy() {
        // Relies on appContext having been set in onCreate.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(sessionReceiver);
        super.onDestroy();
    }


}
