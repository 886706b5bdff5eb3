/*
 * Shows the account form (prefix, username, password, domain and an auto-connect option), shapes
 * it from the accounts config each time the screen resumes, and writes the values back to user
 * preferences on save. onResume removes, locks or fills each field from saved preferences or
 * config defaults, and picks one of three domain inputs: a fixed spinner, an editable spinner
 * paired with a text field, or a plain text field. The spinner listeners and the domain text share
 * selectedDomain, savedIndex and domainTextSet, and getDomain reads these to decide which input
 * supplies the domain. onClick compares the new values with the saved ones, stores them,
 * dispatches an event only on change, and stores auto-connect only if the checkbox changed.
 * onPause detaches the username watcher that onResume attaches and calls App.onAccountsClosed.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import za.sollaRex.OpenMobile.BuildConfig;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.AccountConfigParser;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.eventmanager.CustomEvent;
import za.sollaRex.OpenMobile.eventmanager.EventManager;

public class AccountActivity extends OpenMobileActivity implements
		View.OnClickListener, View.OnKeyListener {
	private final String TAG = "OM.AccountActivity";

	private EditText prefixEdit;
	private TextView prefixLabel;
	private EditText usernameEdit;
	private TextView usernameLabel;
	private EditText passwordEdit;
	private TextView passwordLabel;
	EditText domainEdit;
	private Spinner domainSpinner; // no selection
	Spinner domainEditSpinner; // edit text, and spinner
	private TextView domainLabel;
	private Button saveButton;
	private Button cancelButton;
	private CheckBox autoConnectCheckBox;
	private LinearLayout clientLayout;
	private RelativeLayout spinnerLayout;
	private TextView accountDescriptionView;
	private AccountTextWatcher usernameWatcher;

	/**
	 * Domain last chosen in whichever spinner is in use; getDomain returns it when the fixed
	 * spinner is in the layout, or when the domain text is empty and the editable spinner is
	 * present. Stays "" until a selection or onResume sets it.
	 */
	String selectedDomain = "";
	/**
	 * Last non-negative position of the editable spinner, used when the spinner reports -1 so
	 * selectedDomain still comes from the last valid choice.
	 */
	int savedIndex = -1;

	/**
	 * True after onResume puts a saved domain that is not in the list into domainEdit; while set,
	 * spinner selections keep that text, and the first touch on the spinner clears the text and
	 * resets the flag.
	 */
	boolean domainTextSet = false;
	/**
	 * Set by any checked change; the setChecked call in onResume also fires the listener when it
	 * changes the state, since the listener is attached here in onCreate.
	 */
	boolean autoConnectChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.account_activity);
		this.clientLayout = (LinearLayout) this
				.findViewById(R.id.client_layout);

		this.spinnerLayout = (RelativeLayout) this
				.findViewById(R.id.spinner_layout);

		actionBar = (ActionBarView) findViewById(R.id.action_bar);
		this.prefixLabel = (TextView) findViewById(R.id.lblPrefix);
		this.prefixEdit = (EditText) findViewById(R.id.EditPrefix);
		this.usernameLabel = (TextView) findViewById(R.id.lblusername);
		this.usernameEdit = (EditText) findViewById(R.id.EditTextID);
		this.passwordLabel = (TextView) findViewById(R.id.lblPassword);
		this.passwordEdit = (EditText) findViewById(R.id.EditTextPass);
		this.accountDescriptionView = (TextView) findViewById(R.id.lblAccDescription);
		this.domainLabel = (TextView) findViewById(R.id.lblDomain);
		this.domainEdit = (EditText) findViewById(R.id.EditTextDomain);
		this.domainSpinner = (Spinner) findViewById(R.id.spinner_domain_noedit);
		this.domainEditSpinner = (Spinner) findViewById(R.id.spinner_domain_edit);
		this.autoConnectCheckBox = (CheckBox) findViewById(R.id.cb_auto_connect);
		// onResume sets the checkbox visibility again from Config, so that later setting is the
		// one shown while the screen is up.
		if (!this.getApplicationContext().getResources()
				.getBoolean(R.bool.show_auto_connect_control)) {
			this.autoConnectCheckBox.setVisibility(View.INVISIBLE);
		}
		this.saveButton = (Button) findViewById(R.id.btnSave);
		this.cancelButton = (Button) findViewById(R.id.btnCancel);

		this.domainEdit.setOnKeyListener(this);// enter key hides the keyboard

		AccountSelectionListener selectlist = new AccountSelectionListener();
		AccountSpinnerListener spinnerlist = new AccountSpinnerListener();

		this.domainSpinner.setOnItemSelectedListener(selectlist);
		this.domainEditSpinner.setOnItemSelectedListener(spinnerlist);

		// The editable spinner also gets touch events so that touching it can drop a typed domain
		// (see onTouch).
		this.domainEditSpinner.setOnTouchListener(spinnerlist);

		this.autoConnectCheckBox.setOnClickListener(this);

		this.saveButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);

		// The input type holds only the no-suggestions flag, so the keyboard offers no word
		// suggestions for these fields.
		this.prefixEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		this.usernameEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Created once here but attached in onResume and removed in onPause, so it is registered
		// at most once at a time.
		usernameWatcher = new AccountTextWatcher(R.id.EditTextID);

		// The checkbox also has this activity as click listener, but onClick has no case for it;
		// only this listener records the change.
		this.autoConnectCheckBox
				.setOnCheckedChangeListener(new AccountToggleListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			OmLog.ui(
					TAG,
					String.format(
							"save %s:%s:%s savepwd=%s autoconnect=%s",
							getPrefix(), getUsername(), getDomain(),
							getRememberPassword(), getRememberAutoConnect()));

			// check if prefix, user name, password or domain has changed
			UserPrefs userPrefs = UserPrefs
					.getInstance(getApplicationContext());
			// Null saved values become "" so compareTo cannot throw and a null saved value matches
			// an empty field.
			String savedUsername = userPrefs.getUserName() == null ? "" : userPrefs.getUserName();
			String savedPass = userPrefs.getPassword() == null ? "" : userPrefs.getPassword();
			String savedDomain = userPrefs.getDomain() == null ? "" : userPrefs.getDomain(); 
			String savedPrefix = userPrefs.getPrefix() == null ? "" : userPrefs.getPrefix();

			// Any differing field counts as a change; for example, saved "alice" against typed
			// "alice " differs by the trailing space.
			boolean credentialsChanged = (savedUsername.compareTo(getUsername()) != 0 || 
					savedPass.compareTo(getPassword()) != 0 || 
					savedDomain.compareTo(getDomain()) != 0 || 
					savedPrefix.compareTo(getPrefix()) != 0);
			
			// write credentials
			userPrefs = UserPrefs.getInstance(getApplicationContext());
			// Credentials and the remember flag are written first and the password separately,
			// whether or not anything changed.
			userPrefs
					.setCredentials(getPrefix(), getUsername(), getDomain(),
							this.getRememberPassword());
			userPrefs.setPassword(getPassword());

			// The event is dispatched only when at least one credential differs from the saved
			// value, so saving unchanged values sends nothing.
			if (credentialsChanged) {
				EventManager eventManager = EventManager.getInstance();
				CustomEvent event = new CustomEvent();
				eventManager.dispatchEvent(event, OmLog.LOG_INFO);
			}
			
			// Auto-connect is written only if the checkbox changed since onCreate; otherwise the
			// stored setting is left as it was.
			if (autoConnectChanged) {
				userPrefs.setAutoconnect(this.getRememberAutoConnect());
			}
			
			setResult(Activity.RESULT_OK);
			finish();
			break;

		case R.id.btnCancel:
			OmLog.ui(TAG, "cancel");
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
	}

	public String getPrefix() {
		return prefixEdit.getText().toString();
	}

	public String getUsername() {
		return usernameEdit.getText().toString();
	}

	public String getPassword() {
		return passwordEdit.getText().toString();
	}

	/**
	 * The presence of each spinner in spinnerLayout, which onResume may have removed, chooses the
	 * source. With only the editable spinner present, empty text gives selectedDomain and text
	 * "corp" gives "corp"; with neither spinner present the text field is used even if its view
	 * was removed.
	 */
	public String getDomain() {
		if (spinnerLayout.findViewById(R.id.spinner_domain_noedit) != null) {
			return selectedDomain;
		} else if (domainEdit.length() == 0
				&& spinnerLayout.findViewById(R.id.spinner_domain_edit) != null) {
			return selectedDomain;
		} else {
			return domainEdit.getText().toString();
		}
	}

	/**
	 * Comes from the accounts config, not from any control on this screen; onResume also uses it
	 * to decide whether auto-connect is shown.
	 */
	public boolean getRememberPassword() {
		return Config.getInstance(getApplicationContext()).getAccounts()
				.allowEditCache();
	}

	public boolean getRememberAutoConnect() {
		return this.autoConnectCheckBox.isChecked();
	}

	public class AccountTextWatcher implements TextWatcher {
		private final String TAG = "OM.AccountTextWatcher";
		private int viewId;

		public AccountTextWatcher(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (BuildConfig.DEBUG)
				OmLog.i(TAG, "onTextChanged:" + s);

			// Any edit to the username clears the errors shown on both the username and the
			// password.
			clearErrorsAltView();
		}
	}

	// AutoConnect toggle button listener
	private class AccountToggleListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			autoConnectChanged = true;
		}

	}

	private class AccountSpinnerListener implements Spinner.OnItemSelectedListener,
			View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the spinner still handles the touch and opens its list.
			if (domainTextSet) {
				if (domainEdit.length() > 0) {
					domainEdit.setText("");
				}

				domainTextSet = false;
			}

			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Reads the spinner's own position, falling back to savedIndex when it reports none.
			int index = domainEditSpinner.getSelectedItemPosition();

			if (index < 0) {
				index = savedIndex;
			} else {
				savedIndex = index;
			}

			if (index >= 0) {
				// A list selection replaces typed text, except while domainTextSet keeps a saved
				// custom domain. When onResume leaves the spinner at its default item, this first
				// callback sets selectedDomain, but getDomain still returns the non-empty text.
				if (!domainTextSet && domainEdit.length() > 0) {
					domainEdit.setText("");
				}

				selectedDomain = domainEditSpinner.getItemAtPosition(index)
						.toString();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class AccountSelectionListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Used only with the fixed spinner, where the domain cannot be typed.
			int index = domainSpinner.getSelectedItemPosition();

			if (index >= 0) {
				selectedDomain = domainSpinner.getItemAtPosition(index)
						.toString();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	// The user edits the credentials again: the errors shown on them no longer apply
	final void clearErrorsAltView() {
		usernameEdit.setError(null);
		passwordEdit.setError(null);
	}

	/**
	 * Hides the keyboard for the window of the currently focused view.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getBaseContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// on screen keyboard Go
			OmLog.i("Login", "got key code enter");

			// The keyboard is hidden only when the domain field has window focus and a domain
			// value is non-empty; returning false lets the field handle Enter as usual.
			if (domainEdit.hasWindowFocus()) {
				if (domainEdit != null
						&& this.getDomain().length() > 0) {
					OmLog.i("Login", "has focus");

					hideSoftKeyboard();
				}
			}

			break;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the addTextChangedListener call at the end of onResume.
		usernameEdit.removeTextChangedListener(this.usernameWatcher);
		App app = (App) getApplicationContext();
		app.onAccountsClosed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The description text comes from the localized resource first, then the config text; with
		// neither, the view is removed from the layout.
		AccountConfigParser accounts = Config.getInstance(
				getApplicationContext()).getAccounts();
		String myDescription = Config
				.getInstance(getApplicationContext()).getLocalize()
				.getResourceValue(accounts.getAccDescriptionResourceId());
		if (!StringUtils.isNullOrEmpty(myDescription)) {
			accountDescriptionView.setText(myDescription);
		} else {
			if (accounts.getAccountDescription().length() > 0) {
				accountDescriptionView.setText(accounts.getAccountDescription());
			} else {
				clientLayout.removeView(accountDescriptionView);
			}
		}

		accounts = Config.getInstance(getApplicationContext()).getAccounts();
		if (accounts == null) {
			OmLog.e(TAG, "Accounts is null");
		} else {
			// Hiding the prefix removes its views, but the field can still be filled below when a
			// prefix is used, so getPrefix still returns it.
			if (!accounts.showPrefix()) {
				clientLayout.removeView(prefixEdit);
				clientLayout.removeView(prefixLabel);
			}
			if (accounts.usingPrefix()) {
				if (accounts.allowModifyPrefix()) {
					String savedPrefix = UserPrefs.getInstance(getApplicationContext()).getPrefix();
					prefixEdit.setEnabled(true);

					// A saved prefix wins; otherwise the config default fills the field.
					if (StringUtils.isNullOrEmpty(savedPrefix)) {
						savedPrefix = accounts.getPrefix();
						prefixEdit.setText(savedPrefix);
					} else {
						prefixEdit.setText(savedPrefix);
					}

					// Label override order, used for every field below: localized resource, then
					// config display text, else the layout's own label.
					if (!accounts.allowDefaultPrefixlabel()) {
						myDescription = Config.getInstance(getApplicationContext()).getLocalize().getResourceValue(accounts
										.getPrefixResourceId());
						if (!StringUtils.isNullOrEmpty(myDescription)) {
							prefixLabel.setText(myDescription);
						} else {
							if (accounts.prefixDisplayText().length() > 0) {
								prefixLabel.setText(accounts
										.prefixDisplayText());
							}
						}
					}
				} else {
					// A locked prefix always shows the config value and cannot be edited.
					prefixEdit.setText(accounts.getPrefix());
					prefixEdit.setEnabled(false);
				}
			}
		}

		accounts = Config.getInstance(getApplicationContext()).getAccounts();
		if (accounts == null) {
			OmLog.e(TAG, "Accounts is null");
		} else {
			usernameEdit.setEnabled(accounts.allowModifyUsername());
			usernameEdit.setText(UserPrefs.getInstance(getApplicationContext()).getUserName());

			if (!accounts.allowDefaultUserlabel()) {
				myDescription = Config.getInstance(getApplicationContext()).getLocalize().getResourceValue(accounts
						.getUsernameResourceId());

				if (!StringUtils.isNullOrEmpty(myDescription)) {
					usernameLabel.setText(myDescription);
				} else {
					if (accounts.usernameDisplayText().length() > 0) {
						usernameLabel.setText(accounts
								.usernameDisplayText());
					}
				}
			}
		}

		accounts = Config.getInstance(getApplicationContext()).getAccounts();
		UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());
		if (accounts.isDomainConfigured()) {
			if (!accounts.allowModifyDomain()) {
				// When the domain cannot be edited, the password is the last input, so its
				// keyboard action becomes Done.
				this.passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}

			// More than one configured domain means a spinner; otherwise a plain text field is
			// used.
			if (accounts.getDomainList().size() > 1)

			{
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item,
						accounts.getDomainList());
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				if (!accounts.allowModifyDomain()) {
					spinnerLayout.removeView(domainEdit);
					spinnerLayout.removeView(domainEditSpinner);

					domainSpinner.setAdapter(adapter);

					// indexOf gives -1 when the saved domain is absent or not listed; the spinner
					// then stays on its default item and the listener sets selectedDomain.
					int index = accounts.getDomainList().indexOf(userPrefs.getDomain());
					if (index >= 0) {
						domainSpinner.setSelection(index);
						selectedDomain = domainSpinner.getItemAtPosition(index).toString();
					}
				} else {
					spinnerLayout.removeView(domainSpinner);

					domainEditSpinner.setAdapter(adapter);

					String savedDomain = userPrefs.getDomain();
					int index = accounts.getDomainList().indexOf(savedDomain);
					if (index >= 0) {
						domainEditSpinner.setSelection(index);
						selectedDomain = domainEditSpinner.getItemAtPosition(index).toString();
					} else {
						// A saved domain missing from the list goes into the text field, and
						// domainTextSet stops the first selection callback from clearing it.
						if (!StringUtils.isNullOrEmpty(savedDomain)) {
							domainEdit.setText(savedDomain);
							domainTextSet = true;
						}
					}
				}
			} else {
				spinnerLayout.removeView(domainEditSpinner);
				spinnerLayout.removeView(domainSpinner);

				// A hidden domain is still filled from a single listed entry, and getDomain then
				// returns that text because both spinners were removed.
				if (!accounts.showDomain()) {
					if (accounts.getDomainList().size() == 1) {
						domainEdit.setText(accounts.getDomainList().get(0));
					}
					spinnerLayout.removeView(domainEdit);
					clientLayout.removeView(domainLabel);
				} else if (!accounts.allowModifyDomain()
						&& accounts.getDomainList().size() == 1) {
					domainEdit.setText(accounts.getDomainList().get(0));
					domainEdit.setEnabled(false);
				} else {
					String savedDomain = UserPrefs.getInstance(getApplicationContext()).getDomain();
					// With no saved domain, the first listed domain, if any, is the default.
					if (StringUtils.isNullOrEmpty(savedDomain)) {
						if (!accounts.getDomainList().isEmpty()) {
							domainEdit.setText(accounts.getDomainList().get(0));
						}
					} else {
						domainEdit.setText(savedDomain);
					}
				}
			}

			if (accounts.showDomain() && !accounts.allowDefaultDomainlabel()) {
					myDescription = Config
							.getInstance(getApplicationContext()).getLocalize().getResourceValue(accounts
							.getDomainResourceId());
					if (!StringUtils.isNullOrEmpty(myDescription)) {
						domainLabel.setText(myDescription);
					} else {
						if (accounts.domainDisplayText().length() > 0) {
							domainLabel.setText(accounts.domainDisplayText());
						}
					}
			}
		} else {
			// With no domain configured, every domain view is removed and getDomain falls through
			// to domainEdit's text.
			clientLayout.removeView(domainLabel);
			spinnerLayout.removeView(domainEdit);
			spinnerLayout.removeView(domainEditSpinner);
			spinnerLayout.removeView(domainSpinner);
		}

		userPrefs = UserPrefs.getInstance(getApplicationContext());
		accounts = Config.getInstance(getApplicationContext()).getAccounts();
		// The saved password is shown only if remembering is on; otherwise the field starts empty.
		this.passwordEdit.setEnabled(accounts.allowModifyPassword());
		this.passwordEdit.setText(userPrefs.getRememberpwd() ? userPrefs
				.getPassword() : "");

		if (!accounts.allowDefaultPasswordlabel()) {
			myDescription = Config
					.getInstance(getApplicationContext()).getLocalize().getResourceValue(accounts
					.getPasswordResourceId());

			if (!StringUtils.isNullOrEmpty(myDescription)) {
				this.passwordLabel.setText(myDescription);
			} else {
				if (accounts.passwordDispalyText().length() > 0) {
					this.passwordLabel.setText(accounts
							.passwordDispalyText());
				}
			}
		}

		// Auto-connect is offered only when the config shows it and password caching is allowed,
		// and it starts from the config's auto-connect value.
		if (Config.getInstance(this.getApplicationContext()).showAutoConnect()
				&& this.getRememberPassword()) {
			this.autoConnectCheckBox.setVisibility(View.VISIBLE);
			this.autoConnectCheckBox.setChecked(Config.getInstance(
					getApplicationContext()).isAutoConnect());
		} else {
			this.autoConnectCheckBox.setVisibility(View.INVISIBLE);
		}

		// Attached after all setText calls above, so filling the form does not trigger the watcher
		// and clear errors.
		usernameEdit.addTextChangedListener(this.usernameWatcher);

		Context context = this.getApplicationContext();
		// Without remember-password, the stored password is cleared each time the screen resumes.
		if (!UserPrefs.getInstance(context).getRememberpwd()) {
			UserPrefs.getInstance(context).clearPassword();
		}

		App app = (App) getApplicationContext();
		// Pairs with onAccountsClosed in onPause.
		app.onAccountsDisplayed();
	}
}
