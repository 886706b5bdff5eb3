/*
 * Shows either the terms of use or the privacy policy in a WebView with its cache disabled,
 * switched by two buttons. In a branded build onCreate asks LegalInfoLoader which local files
 * exist and loads them by file URL, and when just one file exists it removes the other page's
 * button. Otherwise, and whenever a page has no file, the HTML text is looked up from
 * NotificationsManager, partner source first. onClick reloads the WebView and swaps the two
 * buttons' highlight colours.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.notification.KeySource;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.LegalInfoLoader;
import za.sollaRex.OpenMobile.Util.StringUtils;

public class LegalActivity extends OpenMobileActivity implements OnClickListener {

	Button privacyButton;
	Button termsButton;
	WebView webView;
	LinearLayout policyLayout;
	LegalInfoLoader brandFiles = null;
	
	private boolean hasTermsFile = false;
	private boolean hasPrivacyFile = false;
	
	private String currentFileName = null;
	
	/**
	 * Being static, these are shared by all instances, and each lookup overwrites them, so they
	 * hold the text fetched most recently.
	 */
	private static String termsText;
	private static String privacyText;
	
	/**
	 * Looks up the terms HTML under the partner key source and, when that is null or empty,
	 * repeats the lookup under the other KeySource; the result is also stored in termsText.
	 */
	private static String getTermsText() {

		termsText = NotificationsManager.getInstance().getResourceValue(
				KeySource.Partner, "EULA.TermsOfUseText");
		
		if(StringUtils.isNullOrEmpty(termsText)){			
			termsText = NotificationsManager.getInstance().getResourceValue(
					KeySource.iPass, "EULA.TermsOfUseText");	
		}
	return termsText;
		
	}
	
	@Override
	public void onClick(View v) {
		// The tapped button is drawn selected (white background, black text) and the other
		// unselected (transparent, white text); content comes from the brand file found in
		// onCreate, else from resource text.
		switch (v.getId()) {
		case R.id.btnTerms:
			termsButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			termsButton
					.setTextColor(getResources().getColor(R.color.black));
			currentFileName = this.getString(R.string.terms_of_use_file_name);
			if(hasTermsFile){
				webView.loadUrl("file:///" + brandFiles.getTermsFilePath());
			} else {
				webView.loadDataWithBaseURL(null, getTermsText(), "text/html", "UTF-8", null);
			}
			privacyButton.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			privacyButton.setTextColor(getResources().getColor(
					R.color.white));
			break;

		case R.id.btnPrivacy:
			privacyButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			privacyButton.setTextColor(getResources().getColor(
					R.color.black));
			currentFileName = this
					.getString(R.string.privacy_policy_file_name);
			if(hasPrivacyFile){
				webView.loadUrl("file:///" + brandFiles.getPrivacyFilePath());
			} else {
				// Same partner-then-fallback lookup as getTermsText, done inline for the privacy
				// key.
				privacyText = NotificationsManager.getInstance().getResourceValue(KeySource.Partner, "EULA.PrivacyPolicyText");
				if(StringUtils.isNullOrEmpty(privacyText)){
						privacyText = NotificationsManager.getInstance().getResourceValue(KeySource.iPass, "EULA.PrivacyPolicyText");
				}
				webView.loadDataWithBaseURL(null, privacyText, "text/html", "UTF-8", null);
			}
			termsButton.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			termsButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal_activity);
		brandFiles = new LegalInfoLoader();

		policyLayout = (LinearLayout) this
				.findViewById(R.id.privacy_policy_layout);
		privacyButton = (Button) this.findViewById(R.id.btnPrivacy);
		termsButton = (Button) this.findViewById(R.id.btnTerms);
		webView = (WebView) this.findViewById(R.id.legal_webView);
		// Disable the WebView cache
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		currentFileName = this.getString(R.string.terms_of_use_file_name);

		privacyButton.setOnClickListener(this);
		termsButton.setOnClickListener(this);
		
		// Both file flags stay false unless branded, so onClick shows resource text in unbranded
		// builds.
		if(App.isBranded()){
			hasTermsFile = brandFiles.isTermsFilePresent();
			hasPrivacyFile = brandFiles.isPrivacyFilePresent();
			// With only one file present, the other button is removed and the remaining one is
			// disabled, leaving it highlighted as the only page.
			if (hasTermsFile && !hasPrivacyFile) {
				policyLayout.removeView(privacyButton);
				termsButton.setBackgroundColor(getResources().getColor(
						R.color.white));
				termsButton.setTextColor(getResources()
						.getColor(R.color.black));
				termsButton.setEnabled(false);
				webView.loadUrl("file:///" + brandFiles.getTermsFilePath());
			}
			if (hasPrivacyFile && !hasTermsFile) {
				policyLayout.removeView(termsButton);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privacyButton
						.getLayoutParams();
				// A zero subject clears the right-alignment rule, then the button is aligned left
				// to take the place of the removed terms button.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				privacyButton.setBackgroundColor(getResources().getColor(
						R.color.white));
				privacyButton.setTextColor(getResources().getColor(
						R.color.black));
				privacyButton.setEnabled(false);
				webView.loadUrl("file:///" + brandFiles.getPrivacyFilePath());
			}
			// With both files present, both buttons remain and the terms page loads first.
			if (hasTermsFile && hasPrivacyFile) {
				webView.loadUrl("file:///" + brandFiles.getTermsFilePath());
			}
		} else {
			// Each text uses the partner source, falling back to the other source when null or
			// empty.
			termsText = NotificationsManager.getInstance().getResourceValue(KeySource.Partner, "EULA.TermsOfUseText");
			privacyText = NotificationsManager.getInstance().getResourceValue(KeySource.Partner, "EULA.PrivacyPolicyText");
			if(StringUtils.isNullOrEmpty(termsText)){
					termsText = NotificationsManager.getInstance().getResourceValue(KeySource.iPass, "EULA.TermsOfUseText");
			}
			if(StringUtils.isNullOrEmpty(privacyText)){
					privacyText = NotificationsManager.getInstance().getResourceValue(KeySource.iPass, "EULA.PrivacyPolicyText");
			}
			// The terms of use page is shown first
			webView.loadDataWithBaseURL(null, getTermsText(), "text/html", "UTF-8", null);
		}
	}
}
