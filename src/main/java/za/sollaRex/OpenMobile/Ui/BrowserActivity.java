package za.sollaRex.OpenMobile.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ProgressBar;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.events.OMConnectionCaptchaEvent;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;

/**
 * Shows the captcha page of a hotspot's login in a web view while the
 * connection waits for it. Result: RESULT_OK when the captcha was solved,
 * 2 when it failed, 3 when the gateway rejected it or it timed out.
 */
public class BrowserActivity extends OpenMobileActivity {
	private static final String TAG = "OM.BrowserActivity";
	ConnectionManager connectionManager;
	String url;
	String ssid;
	long lastLoadTime;
	ProgressBar progressBar;
	private long startTime;
	private BrowserProgressListener progressListener = new BrowserProgressListener(this, (byte) 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);
		connectionManager = ConnectionManager.getInstance(getApplicationContext());
		url = getIntent().getStringExtra("za.sollaRex.OpenMobile.CAPTCHAURL");
		ssid = getIntent().getStringExtra("za.sollaRex.OpenMobile.SSID");
		progressBar = (ProgressBar) findViewById(R.id.browser_progress);

		WebView webView = (WebView) findViewById(R.id.help_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		OmLog.i(TAG, "loading captcha page of " + ssid);
		webView.loadUrl(url);
		startTime = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, progressListener);
	}

	@Override
	protected void onPause() {
		EventCenter.getInstance().unsubscribe(progressListener);
		super.onPause();
	}

	/** Leaving the captcha gives up the login: ask first. */
	@Override
	public void onBackPressed() {
		OmLog.ui(TAG, "prompt cancel captcha");
		new AlertDialog.Builder(this).setMessage(R.string.captcha_cancel_prompt)
			.setPositiveButton(R.string.Ok, new BrowserOkListener(this))
			.setNegativeButton(R.string.Cancel, new BrowserCancelListener(this)).create().show();
	}

	static void sendCaptchaEvent(BrowserActivity activity, String captchaType) {
		EventCenter.getInstance().broadcast(new OMConnectionCaptchaEvent(captchaType, activity.ssid,
			SystemClock.elapsedRealtime() - activity.startTime));
	}

	static void close(BrowserActivity activity) {
		activity.runOnUiThread(new BrowserFinishRunnable(activity, Activity.RESULT_CANCELED));
	}

	static void onConnectionProgress(BrowserActivity activity, OMConnectionProgressEvent event) {
		int resultCode;
		switch (event.getStatus()) {
		case CAPTCHA_SUCCESS:
			sendCaptchaEvent(activity, "success");
			resultCode = Activity.RESULT_OK;
			break;
		case CAPTCHA_FAILED:
		case CAPTCHA_CLOSE_LOGIN_FAILED:
			sendCaptchaEvent(activity, "failed");
			resultCode = 2;
			break;
		case CAPTCHA_GATEWAY_REJECTED:
		case CAPTCHA_TIMEOUT:
			sendCaptchaEvent(activity, "rejected");
			resultCode = 3;
			break;
		default:
			return;
		}
		OmLog.i(TAG, "captcha done: " + event.getStatus());
		activity.runOnUiThread(new BrowserFinishRunnable(activity, resultCode));
	}
}
