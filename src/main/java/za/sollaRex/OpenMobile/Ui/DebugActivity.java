package za.sollaRex.OpenMobile.Ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.DebugInfoCollector;
import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Debug screen (debugging builds/users only): shows the debug information of
 * the client; a long press opens the debug menu (log level, simulated device
 * kind, usage database export/import).
 */
public class DebugActivity extends OpenMobileActivity {
	private static final String[] MENU = { "Log level", "Simulate device", "Usage database" };
	private static final String[] LOG_LEVELS = { "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR" };
	private static final String[] SIMULATE = { "None", "Wi-Fi only", "Eclair", "Wi-Fi only and Eclair" };
	private static final String[] USAGE_DB = { "Export", "Import", "Clear", "Consolidate" };

	TextView text;
	AsyncTask transferTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_activity);
		text = (TextView) findViewById(R.id.debug_text);
		text.setOnLongClickListener(new DebugLongClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		OmLog.flush();
		text.setText(DebugInfoCollector.getDebugInfo(getApplicationContext()));
	}

	final void showDebugMenu() {
		new AlertDialog.Builder(this).setTitle("Debug").setItems(MENU, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDebugOption(which);
			}
		}).setNegativeButton(R.string.Cancel, new DebugNoOpListener(this)).create().show();
	}

	private void showDebugOption(int option) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(MENU[option]);
		switch (option) {
		case 0:
			builder.setSingleChoiceItems(LOG_LEVELS, OmLog.getLogLevel() - 2, new DebugLogLevelListener(this, LOG_LEVELS));
			break;
		case 1:
			builder.setSingleChoiceItems(SIMULATE, -1, new DebugSimulateListener(this, SIMULATE));
			break;
		default:
			builder.setItems(USAGE_DB, new DebugUsageDbListener(this));
			break;
		}
		builder.setNegativeButton(R.string.Cancel, new DebugLengthListener(this)).create().show();
	}
}
