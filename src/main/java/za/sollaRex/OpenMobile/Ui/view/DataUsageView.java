/*
 * Usage meter made of two UsageBarView bars, their labels and a billing-date line. initView
 * inflates one of two layouts and must come first, because the setters look up their children by
 * id. setUsageData scales both bars against the user's usage limit from UserPrefs.
 * setWifiUsageData compares two months' figures and scales the smaller bar against the larger one.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Date;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.usage.BillingDates;
import za.sollaRex.OpenMobile.usage.DataUnitConverter;
import za.sollaRex.OpenMobile.usage.UsageHelper;

public class DataUsageView extends RelativeLayout {

    private Context context;
    private DataUnitConverter usageTracker;

    public DataUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        usageTracker = new DataUnitConverter(this.context);
    }

    public DataUsageView(Context context) {
        super(context);
        this.context = context;
        usageTracker = new DataUnitConverter(this.context);
    }

    /**
     * month is zero-based, with January as 0, matching the array from DateFormatSymbols; a
     * negative or too large value throws ArrayIndexOutOfBoundsException.
     */
    private static String getShortMonthName(int month) {
        return new DateFormatSymbols().getShortMonths()[month];
    }

    public void initView(int meterType) {
        // Type 3 puts only the left bar in Wi-Fi mode, and type 2 puts both bars in it. Any other
        // value inflates nothing, so the later findViewById calls find no children.
        switch (meterType) {
            // dual (Wi-Fi and cellular) meter
            case 3: {
                inflate(context, R.layout.dual_usage_meter, this);
                ((UsageBarView) findViewById(R.id.left_block)).setWifiMode(true);
                break;
            }
            // Wi-Fi only meter
            case 2: {
                inflate(context, R.layout.wifi_usage_meter, this);
                ((UsageBarView) findViewById(R.id.left_block)).setWifiMode(true);
                ((UsageBarView) findViewById(R.id.right_block)).setWifiMode(true);
                break;
            }
        }
    }

    public void setUsageData(int monthToChooseLabel, long clientDataUsage, long androidDataUsage) {
        UsageBarView leftBlock = (UsageBarView) findViewById(R.id.left_block);
        UsageBarView rightBlock = (UsageBarView) findViewById(R.id.right_block);
        double maxMeterWidth = UserPrefs.getInstance(context).getMdsUsageLimitBytes();
        // Each bar gets usage as a fraction of the byte limit, so 250,000 bytes against a
        // 1,000,000-byte limit gives 0.25. The division is done on doubles, so a zero limit yields
        // Infinity or NaN instead of throwing.
        double dataUsagePercentage = ((double) androidDataUsage) / ((double) maxMeterWidth);
        double cellularPercentage = ((double) clientDataUsage) / ((double) maxMeterWidth);
        rightBlock.setPercentage(dataUsagePercentage);
        leftBlock.setPercentage(cellularPercentage);

        String clientUsageString = UsageHelper.getBytesString(clientDataUsage);
        String androidUsageString = UsageHelper.getBytesString(androidDataUsage);
        leftBlock.setBottomLabel(clientUsageString);
        rightBlock.setBottomLabel(androidUsageString);
        int maxUsageUnits = (int) UserPrefs.getInstance(context).getMdsUsageUnit();
        String maxUsageUnitsString = UsageHelper.getUnitString(maxUsageUnits);
        // Only the right bar gets a top label: the limit in its configured unit, formatted with
        // one decimal place.
        String maxUsage = String.format("%.1f", UserPrefs.getInstance(context).getMdsUsageLimit()) + maxUsageUnitsString;
        rightBlock.setTopLabel(maxUsage);

        TextView leftLabel = (TextView) findViewById(R.id.left_label);
        TextView rightLabel = (TextView) findViewById(R.id.right_label);
        leftLabel.setText(getResources().getString(R.string.wifi_heading));
        rightLabel.setText(getResources().getString(R.string.cellular_heading));

        TextView monthLabel = (TextView) findViewById(R.id.month_label);
        Date date = BillingDates.getBillingDate(context);
        // Puts the billing date from BillingDates, in the locale's medium date format, into the
        // sub-heading resource string.
        monthLabel.setText(String.format(getResources().getString(R.string.usage_meter_sub_heading), DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)));

        invalidate();
    }

    public void setWifiUsageData(int monthToChooseLabel, long clientDataUsage, long androidDataUsage) {
        int chosenMonth = monthToChooseLabel;
        // The right label shows the chosen month and the left one the month before, wrapping from
        // 0 to 11, so for January the left label reads December.
        int previousMonth = chosenMonth == 0 ? 11 : chosenMonth - 1;

        TextView leftLabel = (TextView) findViewById(R.id.left_label);
        TextView rightLabel = (TextView) findViewById(R.id.right_label);
        UsageBarView leftBlock = (UsageBarView) findViewById(R.id.left_block);
        UsageBarView rightBlock = (UsageBarView)findViewById(R.id.right_block);

        leftLabel.setText(getShortMonthName(previousMonth));
        rightLabel.setText(getShortMonthName(chosenMonth));
        leftLabel.setTextColor(getResources().getColor(R.color.use_heading_txt_color));
        rightLabel.setTextColor(getResources().getColor(R.color.use_heading_txt_color));
        leftLabel.setVisibility(View.VISIBLE);
        rightLabel.setVisibility(View.VISIBLE);

        leftBlock.setBottomLabel(UsageHelper.getBytesString(clientDataUsage));
        rightBlock.setBottomLabel(UsageHelper.getBytesString(androidDataUsage));

        // When both values are zero no percentages are set, and the bars keep their previous fill.
        // Otherwise the larger value fills its bar to 1.0 and the other is scaled to it: client
        // 300 and Android 100 give left 1.0 and right about 0.33. A tie makes the right bar the
        // full one.
        if(clientDataUsage > 0L || androidDataUsage > 0L) {
            UsageBarView topBlock;
            UsageBarView bottomBlock;
            long topUsage = 0L;
            long bottomUsage = 0L;
            if(clientDataUsage > androidDataUsage) {
                topBlock = leftBlock;
                topUsage = clientDataUsage;
                bottomBlock = rightBlock;
                bottomUsage = androidDataUsage;
            } else {
                topBlock = rightBlock;
                topUsage = androidDataUsage;
                bottomBlock = leftBlock;
                bottomUsage = clientDataUsage;
            }
            topBlock.setPercentage(1.0D);
            bottomBlock.setPercentage(topUsage > 0L ? ((double)bottomUsage / (double)topUsage) : 0.0D);

        }

        invalidate();
    }
}
