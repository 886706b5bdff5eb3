/*
 * Lets the user edit the usage warning: whether it is on, a limit with its unit, and the day of
 * the month on which the usage period starts. onResume fills the widgets from UserPrefs, and the
 * date button opens a DayOfMonthDialog whose choice comes back through onItemSelected. Save runs
 * saveDetails, which validates the limit, writes UserPrefs, refreshes the usage helper's cap
 * settings and reports a custom dimension. Only a successful save closes the screen and clears the
 * usage data cache.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.ActionBarView;
import za.sollaRex.OpenMobile.Ui.view.DayOfMonthDialog;
import za.sollaRex.OpenMobile.Ui.view.OnItemSelectedListener;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.usage.UsageHelper;

public class UsageLimitActivity extends OpenMobileActivity implements View.OnClickListener, OnItemSelectedListener {

	private Spinner unitSpinner;
	private CheckBox limitCheckbox;
	private EditText limitInput;
	private Button startDateButton;
	private DayOfMonthDialog datePicker;
	private Button saveButton;
	private Button cancelButton;
	private String TAG = "Om.UsageLimitActivity";
	private boolean detailsSaved;
	/**
	 * Static and rebuilt from resources on each onCreate; it holds only the megabyte and gigabyte
	 * labels, so the spinner offers two entries.
	 */
	private static String[] unitLabels;

	/**
	 * Bytes per unit, indexed by spinner position: 0 is 1,048,576, 1 is 1,073,741,824 and 2 is
	 * 1024 to the fourth power.
	 */
	private final long[] unitMultipliers = { 1024L * 1024L, 1024L * 1024L * 1024L,
		1024L * 1024L * 1024L * 1024L };

	/**
	 * Maps a stored multiplier back to its spinner position, so 1073741824 gives 1, and any value
	 * not in the table falls back to 0, the megabyte entry.
	 */
	private int indexOfUnit(long multiplier) {
		for (int i = 0; i < unitMultipliers.length; i++) {
			if (multiplier == unitMultipliers[i]) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date_button:
			datePicker.show();
			break;
		case R.id.btnLimitSave:
			saveDetails();
			// When the limit is bad, saveDetails shows a toast and leaves detailsSaved false, so
			// the screen stays open for correction.
			if (!detailsSaved) {
				break;
			}
			finish();

			// Cleared only after a successful save, once the new cap settings are stored.
			UsageHelper.getInstance(this).cleaDataCache();
			break;
		case R.id.btnLimitCancel:
			OmLog.ui(TAG, "cancel");
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);


		unitLabels = new String[] { getResources().getString(R.string.megabyte),getResources().getString(R.string.gigabyte)};
		this.setContentView(R.layout.usage_limit_activity);

		this.actionBar = (ActionBarView) findViewById(R.id.action_bar);

		this.startDateButton = (Button) findViewById(R.id.start_date_button);
		this.startDateButton.setOnClickListener(this);

		this.datePicker = new DayOfMonthDialog(this);
		this.datePicker.setOnSelectedListener(this);

		ArrayList<String> unitStrings = new ArrayList<String>();
		for (int unitIndex = 0; unitIndex < unitLabels.length; unitIndex++)
			unitStrings.add(unitLabels[unitIndex] + " ");

		// Find the views
		limitCheckbox = (CheckBox) findViewById(R.id.mds_limit_checkbox);
		limitInput = (EditText) findViewById(R.id.mds_limit);
		unitSpinner = (Spinner) findViewById(R.id.mds_unit);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, unitStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(adapter);


		this.saveButton = (Button) findViewById(R.id.btnLimitSave);
		saveButton.setOnClickListener(this);
		this.cancelButton = (Button) findViewById(R.id.btnLimitCancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onItemSelected(int selected) {
		startDateButton.setText(datePicker.getItemText(selected));
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Read UserPrefs and set values
		UserPrefs prefs = UserPrefs.getInstance(this.getApplicationContext());

		// Runs on every resume, so the widgets are reset from the stored preferences each time and
		// unsaved edits are discarded.
		startDateButton.setText(""+prefs.getMdsUsageStartDate());
		datePicker.setSelectedDay(prefs.getMdsUsageStartDate());

		limitCheckbox.setChecked(prefs.isMdsUsageWarningEnabled());
		limitInput.setText(Float.toString(prefs.getMdsUsageLimit()));
		unitSpinner.setSelection(indexOfUnit(prefs.getMdsUsageUnit()));
	}

	public void saveDetails()
	{
		//parse and validate the entered limit
		detailsSaved = false;
		// Parsing decides validity: "2.5" is kept, "0" or "-1" fail the positive check, and "abc"
		// throws NumberFormatException. Both failures show the same toast and return before
		// anything is written.
		float usageLimit=1f;
		try{
			usageLimit = Float.parseFloat(limitInput.getText().toString());
			if(usageLimit<=0){
				Toast.makeText(getApplicationContext(),
					    getResources().getString(R.string.invalid_usage_limit),
					    Toast.LENGTH_LONG).show();
				return;
			}
		}
		catch (NumberFormatException n)
		{
			OmLog.i(TAG, "Exception Occured :" + n.toString());			
			Toast.makeText(getApplicationContext(),
				    getResources().getString(R.string.invalid_usage_limit),
				    Toast.LENGTH_LONG).show();
			return;
		}

		UserPrefs prefs = UserPrefs.getInstance(getApplicationContext());

		// The start day is read back from the button text, which onResume and onItemSelected set,
		// so that text must parse as an integer.
		prefs.setUsageStartDate(new Integer (startDateButton.getText().toString()));
		prefs.setMdsUsageWarningEnabled((boolean) limitCheckbox.isChecked());

		prefs.setMdsUsageLimit( (float) usageLimit);


		int unitIndex = unitSpinner.getSelectedItemPosition();

		// getSelectedItemPosition returns -1 when nothing is selected, and that value or any index
		// past the table stores a multiplier of 0.
		long unitMultiplier = unitIndex >= 0 && unitIndex < unitMultipliers.length ? unitMultipliers[unitIndex]
				: 0l;

				prefs.setMdsUsageUnit(unitMultiplier);
				//refresh UsageHelper cap config
				ServiceLocator.getUsageHelper().setMdsCapParams(prefs.isMdsUsageWarningEnabled(), prefs.getMdsUsageLimitBytes(), prefs.getMdsUsageStartDate(), true);
				
				//Sending custom dimension
				String mbViewType = prefs.isMdsUsageWarningEnabled()?"ON":"OFF";
				
				// The stored limit is shown to one decimal place followed by the unit string, so
				// 2.5 becomes "2.5" plus that unit text. The result is joined after "ON_" or
				// "OFF_" and sent in custom dimension slot 6.
				String usageLimitLabel = String.format("%.1f", UserPrefs.getInstance(getApplicationContext()).getMdsUsageLimit())
						+ UsageHelper.getUnitString(UserPrefs.getInstance(getApplicationContext()).getMdsUsageUnit());
				
					ClientTracker.sendCustomDimension(6, mbViewType+"_"+usageLimitLabel);
				
				OmLog.ui(
						TAG,
						String.format("save limit=%d warn=%s startDate=%d", prefs.getMdsUsageLimitBytes(),
								prefs.isMdsUsageWarningEnabled(), prefs.getMdsUsageStartDate()));
				// Set only after every write and report above has run.
				detailsSaved = true;
	}
}
