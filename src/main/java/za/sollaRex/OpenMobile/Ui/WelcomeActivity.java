/*
 * Welcome screen that offers immediate activation or activation later. onCreate builds the layout
 * and removes the later option when neither the default bundle nor a non-empty profile is present.
 * onClick either opens ActivationActivity or, for later, shows a confirmation through
 * AlertDialogHelper. Confirming runs a DatabaseTask on the ProvisionManager while a progress
 * message is shown. The task's result arrives in onTaskComplete, which opens the dashboard or
 * reports a corrupt package, and the dialog field holds the live helper until pause or completion
 * clears it.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ProvisionUtil;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

public class WelcomeActivity extends OpenMobileActivity implements View.OnClickListener,DialogClickCallback,TaskCallback<Boolean>{
    private Button activateButton;
    private Button activateLaterButton;
    private TextView welcomeMessage;
    private TextView activateLaterText;
    private TextView helpLink;
    /**
     * Set only when the help link is enabled in onCreate, and null otherwise.
     */
    String helpUrl;

    /**
     * Set when the activate-later confirmation is shown and reset to null in onPause and
     * onTaskComplete. onClickCancel and onClickOk dereference it, so they rely on it still being
     * set.
     */
    AlertDialogHelper dialog;

    @Override
    public void onClick(View view){

        if(view.equals(activateButton)){
            OmLog.ui("OM.WelcomeActivity", "activate");
            startActivity(new Intent(this, ActivationActivity.class));
        }else if (view.equals(activateLaterButton)){
            OmLog.ui("OM.WelcomeActivity", "activate later");
            ProvisionStatus status = ProvisionManager.getInstance(getApplicationContext()).getLastProvisionStatus();
            // While provisioning or configuration is already running, only an informational dialog
            // is shown and no task is started.
            if(status == ProvisionStatus.STATUS_PROVISION_IN_PROGRESS || status == ProvisionStatus.STATUS_CONFIGURATION_IN_PROGRESS){
                OmLog.i("OM.WelcomeActivity", "Provisioning operation is in progress");
                AlertDialog.Builder builder =new AlertDialog.Builder(this).setMessage(R.string.client_configure_msg)
                        .setTitle(getResources().getString(R.string.client_configure_state))
                        .setPositiveButton(android.R.string.ok,new WelcomeDismissListener(this));
                builder.show();
            }else {
                // this is passed as both arguments. The activity implements DialogClickCallback,
                // whose onClickOk and onClickCancel are defined below.
                dialog = new AlertDialogHelper(this, this);
                dialog.showAlertDialog(getString(R.string.app_name), String.format(getResources().getString(R.string.activation_notification), getResources().getString(R.string.app_name)), true);
            }
        }
    }

    @Override
    public void onClickCancel() {
        dialog.dismiss();
    }

    @Override
    public void onClickOk(){
        ProvisionManager manager = ProvisionManager.getInstance(getApplicationContext());
        // The progress message is shown before the task starts, and onTaskComplete dismisses the
        // helper when the task reports back.
        dialog.showProgressMessage(getString(R.string.client_configure_state),getString(R.string.client_configure_msg));
        DatabaseTask task = new DatabaseTask(this);
        task.execute(manager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // packageCheck is true only when the lowercased package name equals one fixed name.
        // Together with the enable_activation_help_link resource it decides whether the help link
        // is shown.
        boolean packageCheck = false;
        if (getPackageName().toLowerCase().equals("com.ipass.openmobile")) {
            OmLog.i("OM.WelcomeActivity", "is an examplecorp openmobile app");
            packageCheck = true;
        }

        setContentView(R.layout.welcome_activity);
        TextView activateText = (TextView) findViewById(R.id.activateText);
        helpLink = (TextView) findViewById(R.id.urlText);

        if ( packageCheck == true && getApplicationContext().getResources().getBoolean(R.bool.enable_activation_help_link)) {
            helpUrl = getApplicationContext().getResources().getString(R.string.activation_help_link_url);
            helpLink.setOnClickListener(new WelcomeLinkClickListener(this));
        } else {
            // Otherwise the generic activation message replaces the text, and the help link is set
            // to GONE so it takes no layout space.
            activateText.setText(R.string.activate_account_message);
            helpLink.setVisibility(View.GONE);
        }

        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        activateButton = (Button) findViewById(R.id.activateLabel);
        activateLaterButton = (Button) findViewById(R.id.activateLaterLabel);
        welcomeMessage = (TextView) findViewById(R.id.welcome_message);
        activateLaterText = (TextView) findViewById(R.id.activateLaterText);

        // Three layouts result. With the default bundle, the later button is wired. Without it and
        // with no non-empty profile, the button, divider and later text are removed from their
        // parents. With a non-empty profile, the button stays but gets no click listener here.
        Boolean isNonEmpty = ProvisionUtil.isNonEmptyProfilePresent(getApplicationContext());
        if (ApplicationPrefs.getInstance(this).isDefaultBundle()){
            activateLaterButton.setOnClickListener(this);
        } else if(!isNonEmpty){
            OmLog.i("OM.WelcomeActivity", "Default view not shown");
            ((ViewGroup)activateLaterButton.getParent()).removeView(activateLaterButton);
            ImageView divider = (ImageView)findViewById((int)R.id.divider_line);
            ((ViewGroup)divider.getParent()).removeView(divider);
            TextView laterText = (TextView)findViewById(R.id.activateLaterText);
            ((ViewGroup)laterText.getParent()).removeView(laterText);
        }
        
        activateButton.setOnClickListener(this);
        actionBar.showSettingsMenu(false);
        TextView welcomeTitle = (TextView) findViewById(R.id.welcome_title);
        String message = String.format(getResources().getString(R.string.welcome_title),getResources().getString(R.string.app_name));
        welcomeTitle.setText(message);  

        String welcomeMsg = String.format(getResources().getString(R.string.welcome_message),getResources().getString(R.string.app_name));
        welcomeMessage.setText(welcomeMsg);
        
        String message1 = String.format(getResources().getString(R.string.activate_later_message), getResources().getString(R.string.app_name));
        activateLaterText.setText(message1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Back moves the whole task to the background instead of leaving this screen. The returned
        // flag is logged, and the key is still passed on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
             OmLog.i("OM.WelcomeActivity", "moveTaskToBack returned " + moveTaskToBack(true));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause(){

        super.onPause();
        if(dialog!= null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onTaskComplete(Boolean success) {
        // The helper is dismissed and dropped first, so no progress message outlives the result.
        if(dialog!= null){
            dialog.dismiss();
            dialog = null;
        }
        if (success) {
            // On success this screen is finished before the dashboard starts, so it does not stay
            // beneath it.
            finish();
            Intent settingIntent = new Intent(getApplicationContext(), MainDashboardActivity.class);
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingIntent);
        } else {
            // On failure an error dialog shows the corrupt-package message with the app name, and
            // its OK button goes to WelcomeDismissAltListener.
            String message = String.format(getResources().getString(R.string.client_package_corrupt),getResources().getString(R.string.app_name));

            AlertDialog.Builder builder =new AlertDialog.Builder(this).setMessage(message)
                    .setTitle(getResources().getString(R.string.default_activation_err_title))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok, new WelcomeDismissAltListener(this));
            builder.show();
        }
    }
}
