/*
 * Shows a dialog that asks for a Wi-Fi key, masked by default with a checkbox to reveal it, and
 * reports the result to a WiFiKeyCallback. setInfo should run before the dialog is shown: onStart
 * uses its title, and the OK handler passes that title and the secure flag back. OK and Cancel
 * close the dialog only when the callback returns true, while Back always cancels.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import za.sollaRex.OpenMobile.R;

public final class WiFiKeyDialog extends Dialog implements TextWatcher, View.OnClickListener,
		View.OnKeyListener {
	private EditText keyField;

	private CheckBox showPasswordBox;
	private Button okButton;
	private Button cancelButton;
	private WiFiKeyCallback callback;
	private String title;
	private boolean secure;

	public WiFiKeyDialog(Context context, WiFiKeyCallback wiFiKeyCallback) {
		super(context);
		callback = wiFiKeyCallback;
	}

	/**
	 * Runs after every edit, so OK is enabled exactly while the field holds text; clearing it to
	 * length 0 disables OK.
	 */
	public final void afterTextChanged(Editable editable) {
		okButton.setEnabled(editable.length() > 0);
	}

	public final void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

	}

	/**
	 * Goes through the text watcher, so it also disables OK.
	 */
	public final void clearWiFiKey() {
		keyField.setText("");
	}

	public final String getWiFiKey() {
		return keyField.getText().toString();
	}

	@Override
	public final void onBackPressed() {
		// The callback's return value is ignored here, unlike with the Cancel button, so Back
		// always closes the dialog.
		callback.onCancelClick();
		cancel();
	}

	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.show_passwd_lbl:
				if (showPasswordBox.isChecked()) {
					keyField.setTransformationMethod(SingleLineTransformationMethod.getInstance());
				} else {
					keyField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method can move the cursor, so the caret is put back
				// after the last character.
				int i = keyField.length();
				Selection.setSelection(keyField.getText(), i);
				break;

			case R.id.btnWiFiKeyOk:
				// A false return keeps the dialog open, for example so the user can retype the
				// key.
				if (callback.onOkClick(title, getWiFiKey(), secure)) {
					dismiss();
				}
				break;

			case R.id.btnWiFiKeyCancel:
				if (callback.onCancelClick()) {
					cancel();
				}
				break;
		}
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.wifi_key_activity);
		keyField = (EditText) findViewById(R.id.WiFiKeyID);
		// The transformation masks the characters, and the input type asks for a password keyboard
		// without suggestions.
		keyField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		keyField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		keyField.addTextChangedListener(this);
		okButton = (Button) findViewById(R.id.btnWiFiKeyOk);
		cancelButton = (Button) findViewById(R.id.btnWiFiKeyCancel);
		showPasswordBox = (CheckBox) findViewById(R.id.show_passwd_lbl);
		showPasswordBox.setOnClickListener(this);
		// Unchecked matches the masked state set above.
		showPasswordBox.setChecked(false);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
		// Returning false leaves every key event unconsumed.
		return false;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Stays null unless setInfo was called first.
		setTitle(title);
	}

	public final void onTextChanged(CharSequence charsequence, int start, int i, int j) {
	}

	public final void setInfo(String title, boolean secure) {
		this.title = title;
		this.secure = secure;
	}
}
