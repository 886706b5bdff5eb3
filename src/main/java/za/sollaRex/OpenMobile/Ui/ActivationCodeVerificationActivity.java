package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.NotificationMessage;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Activation by code (unbranded client): the user types the activation code,
 * confirms it, and the activation browser validates it with the activation
 * server (as a clientx://activate?code=... link would).
 */
public class ActivationCodeVerificationActivity extends OpenMobileActivity implements View.OnClickListener {
	private static final String TAG = "OM.ActivationCodeVerificationActivity";
	private EditText codeField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_code_activity);
		codeField = (EditText) findViewById(R.id.activation_code);
		((Button) findViewById(R.id.activation_code_submit)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String code = codeField.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(code)) {
			return;
		}
		OmLog.ui(TAG, "verify activation code");
		NotificationBuilder builder = new NotificationBuilder(new PreferenceKey("ID"), NotificationType.Dialog);
		builder.setTitle(new NotificationMessage(R.string.client_activation))
			.addMessage(new MessageItem(R.string.activation_code_confirm, code))
			.addButton(new NotificationResult(ResponseType.Accept, R.string.Ok))
			.addButton(new NotificationResult(ResponseType.Reject, R.string.Cancel));
		NotificationsManager.getInstance().postNotification(builder, new CodeVerificationAcceptListener(this, code));
	}

	static void activateWithCode(ActivationCodeVerificationActivity activity, String code) {
		Intent intent = new Intent(activity, ActivationBrowser.class);
		intent.setData(Uri.parse("clientx://activate?code=" + Uri.encode(code)));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
