package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.usage.BillingDates;

/**
 * UsageGraph view.  Consists of previous and next range buttons, range label and a data graph based on the
 * range selected
 */
public class UsageGraphView extends RelativeLayout {

	/**
	 * View context
	 */
	private Context context;
	
	/**
	 * Index of the selected range
	 */
	int rangeIndex;
	
	/**
	 * Next range button
	 */
	private ImageView nextButton;
	
	/**
	 * Previous range button
	 */
	private ImageView previousButton;
	
	/**
	 * Range label
	 */
	private TextView rangeLabel;
	
	/**
	 * Titles for the graphs Y axis
	 */
	private String[] axisTitles;
	
	/**
	 * Graph axis label text size
	 */
	private static int labelTextSize = 10;
	
	/**
	 * Graph axis title text size
	 */
	private static int titleTextSize = 16;
	
	/**
	 * Graph legend text size
	 */
	private static int legendTextSize = 11;

	/**
	 * Range label text size
	 */
	private static int viewModeTextSize = 14;
	
	//Color variables
	private int wifiColor;
	private int cellColor;
	private int backgroundColor;
	private int foregroundColor;

	/**
	 * Datasets for each range type
	 */
	private XYMultipleSeriesDataset oneWeekDataset;
	private XYMultipleSeriesDataset fourWeeksDataset;
	private XYMultipleSeriesDataset threeMonthsDataset;
	private XYMultipleSeriesDataset sixMonthsDataset;
	
	/**
	 * Chart renderer
	 */
	private XYMultipleSeriesRenderer renderer;
	
	/**
	 * Chart image view
	 */
	private ImageView chartImageView;
	
	/**
	 * Screen width
	 */
	private int screenWidth;
	
	/**
	 * UsageGraph mode
	 */
	private int mode;
	
	/**
	 * Date for start of graphs
	 */
	private Date startDate;
	
	/**
	 * Constructor that accepts a context
	 * @param context Current context
	 */
	public UsageGraphView(Context context) {
		super(context);
		this.context = context;
		
		loadTextSizes();
	}
	
	/**
	 * Constructor that accepts a context and attribute set
	 * @param context Current context
	 * @param attrs Set of attributes
	 */
	public UsageGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		loadTextSizes();
	}
	
	/**
	 * Convert dp to px
	 * @param dp Value in dp
	 * @return Value in px
	 */
	private int dpToPx(int dp){
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
		// 1.5 gives 22.5, which becomes 23. The negative margin -15 at the same density gives -22.
		int pixels = (int)((dp * scale) + 0.5F);  
		return pixels; 
	}
	
	/**
	 * Load text sizes based on screen size
	 */
	//read from values
	private void loadTextSizes(){
		// These sizes are static, so each new instance overwrites them for all instances.
		viewModeTextSize = getResources().getInteger(R.integer.ugv_view_mode_text_size);
		legendTextSize = getResources().getInteger(R.integer.ugv_legend_text_size);
		labelTextSize = getResources().getInteger(R.integer.ugv_label_text_size);
		titleTextSize = getResources().getInteger(R.integer.ugv_title_text_size);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Displays wider than 480 px replace the resource label size with 14.
		if (display.getWidth() > 480) {
			labelTextSize = 14;
		}
	}
	
	/**
	 * Step to the previous or next range depending on which button was pressed
	 * @param graphView Graph view to update
	 * @param button Button that was pressed
	 */
	static void onRangeButtonClick(UsageGraphView graphView, View button){
		// Only id 1001 steps back; any other view steps forward. rangeIndex stays within 0 to 3
		// only because updateChart disables the buttons at the ends.
		if (button.getId() == 1001){
			graphView.rangeIndex--;
		}else{
			graphView.rangeIndex++;
		}
		graphView.updateChart();
	}
	
	/**
	 * Update the chart being shown
	 */
	final void updateChart(){
		XYMultipleSeriesDataset dataset = null;
		GraphicalView chartView = null;
		int labelID = 0;
		boolean done = false;
		// If the chart for the current range fails, this retries once with the one week range. If
		// that also fails, the method returns with the old chart already removed, and the label
		// and buttons are left unchanged.
		while (!done){
			switch (rangeIndex){
			case 0:
				dataset = oneWeekDataset;
				labelID = R.string.usage_chart_one_week_label;
				break;
			case 1:
				dataset = fourWeeksDataset;
				labelID = R.string.usage_chart_four_weeks_label;
				break;
			case 2:
				dataset = threeMonthsDataset;
				labelID = R.string.usage_chart_three_months_label;
				break;
			case 3:
				dataset = sixMonthsDataset;
				labelID = R.string.usage_chart_six_months_label;
				break;	
			}
			
			//Set renderer for new data
			setRenderer(dataset);
	
			//Remove previous chart
			if (chartImageView != null){removeView(chartImageView);}
		
			//create a new chart to match parameters
			try{
				chartView = ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.STACKED);
			}catch(Exception e){
				chartView = null;
				e.printStackTrace();
			}
			
			//Continue only if a chart was created ok
			//if no, switch graph number to 0 (1 week)
			if (chartView != null){
				done = true;
			} else if (rangeIndex == 0) {
				return;
			} else {
				rangeIndex = 0;
			}
		}

		//adjustment for device size
		double heightFraction = 0.6;
		int adjustment = -15;
		int screenLayout = getResources().getConfiguration().screenLayout;
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
				Configuration.SCREENLAYOUT_SIZE_SMALL) {
			
			heightFraction = 0.45;
			adjustment = -5;
			
		}
		
		// Height comes from the screen width. A 720 px wide screen gives 432 px, or 324 px on
		// small screens.
		int chartHeight = (int) (screenWidth * heightFraction);
		
		//position the chart
		chartView.layout(0, 0, screenWidth, chartHeight);
		//get the chart bitmap
		Bitmap bitmap = chartView.toBitmap();
		chartImageView = new ImageView(context);
		chartImageView.setImageBitmap(bitmap);
		chartImageView.setScaleType(ImageView.ScaleType.FIT_END);
		// The legend dots and range buttons in initView are positioned BELOW id 1000, so every new
		// chart must keep this id.
		chartImageView.setId(1000);
		LayoutParams chartParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		chartParams.addRule(ALIGN_PARENT_TOP);
		chartParams.addRule(ALIGN_PARENT_LEFT);
		chartParams.topMargin = dpToPx(adjustment);
		chartParams.leftMargin = dpToPx(15);
		chartParams.rightMargin = dpToPx(15);
		chartParams.bottomMargin = dpToPx(2);
		addView(chartImageView, chartParams);
		
		//Update range label
		rangeLabel.setText(getResources().getString(labelID));
		
		//Check if previous and next buttons should be enabled or disabled
		if (rangeIndex == 0) {
			//Disable previous button
			previousButton.setEnabled(false);
		}else{
			previousButton.setEnabled(true);
		}
		if (rangeIndex == 3) {
			nextButton.setEnabled(false);
		}else{
			nextButton.setEnabled(true);
		}
		
	}
	
	/**
	 * Create the chart renderer for the given dataset
	 * @param dataset Dataset for the graph
	 */
	private void setRenderer(XYMultipleSeriesDataset dataset){
		//create a new renderer
		renderer = new XYMultipleSeriesRenderer();
		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setAxisTitleTextSize(dpToPx(titleTextSize));
		renderer.setLabelsTextSize(dpToPx(labelTextSize));
		renderer.setLabelsColor(foregroundColor);
		renderer.setBackgroundColor(backgroundColor);
		renderer.setMarginsColor(getResources().getColor(R.color.ugv_margin_background_color));
		renderer.setAxesColor(foregroundColor);
		renderer.setGridColor(getResources().getColor(R.color.ugv_grid_color));
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setApplyBackgroundColor(true);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);

		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		
		//Create and add series renderer drawn in the wifi color
		SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
		seriesRenderer.setColor(wifiColor);
		seriesRenderer.setDisplayChartValues(false);
		renderer.addSeriesRenderer(seriesRenderer);

		// There must be one series renderer per series added in setUsageData, and mode 2 adds two
		// series.
		if (mode == 2){
			//add series renderer drawn in the cell color if needed
			seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(cellColor);
			seriesRenderer.setDisplayChartValues(false);
			renderer.addSeriesRenderer(seriesRenderer);
		}
		
		//Set titles
		if (rangeIndex >= 0 && rangeIndex < axisTitles.length){
			renderer.setYTitle(axisTitles[rangeIndex]);
		}
		
		//Calculate x and y axis limits
		//XAxisMin is always 0.5
		//XAxisMax depends on range so is calculated
		//YAxisMin is always 0
		//YAxisMax is the greatest value in the dataset, rounded up to the nearest magnitude
		
		//Calculate the YAxisMax
		//Find the greatest data value in the dataset
		double maxYValue = 0;
		double YAxisMax = 0;
		double XAxisMax = 0;
		if (dataset != null){
			for(int i = 0; i < dataset.getSeriesCount(); i++){	
				// The maximum starts at 0, so series whose values are all negative never lower it.
				// In mode 2 the total series sets the maximum.
				maxYValue = Math.max(maxYValue, dataset.getSeriesAt(i).getMaxY());
			}
			
			//Determine the magnitude to round the YAxisMax to
			double roundToYValue = 1;
			if (maxYValue < 1){
				//0 - 1 rounds to 1 decimal
				roundToYValue = 0.1;
			}else if(maxYValue < 10){
				//< 10 rounds to whole numbers
			}else if(maxYValue < 100){
				//< 100 rounds to tens
				roundToYValue = 10;
			}else if(maxYValue < 1000){
				//< 1000 rounds to hundreds
				roundToYValue = 100;
			}else if(maxYValue < 10000){
				//< 10000 rounds to 1000's
				roundToYValue = 1000;
			}
		
			// Rounds the maximum up to the chosen step. For example, 347 becomes 400, 5.2 becomes
			// 6 and 0.23 becomes 0.3. Values of 10000 or more round to whole numbers, and all-zero
			// data leaves the axis maximum at 0.
			YAxisMax = Math.ceil(maxYValue/roundToYValue) * roundToYValue;
		}
		
		//Determine the axis limits
		switch (rangeIndex){
		// toXYSeries places bars at x = 1..n, so the axis runs from 0.5 to n + 0.5 to leave half a
		// bar on each side. Seven daily bars give 7.5.
		case 0://1 Week
			//X max = 7.5
			XAxisMax = 7.5;
			break;
		case 1://4 Weeks
			//X max = 4.5
			XAxisMax = 4.5;
			break;
		case 2://3 months
			//X max = 3.5
			XAxisMax = 3.5;
			break;
		case 3://6 months
			//X max = 6.5
			XAxisMax = 6.5;
			break;
		}
		
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(XAxisMax);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(YAxisMax);
		
		renderer.setBarSpacing(0.1);
		
		// Zero numeric x labels leaves only the text labels from setXTextLabels.
		renderer.setXLabels(0);
		renderer.setYLabels(6);
		
		setXTextLabels(rangeIndex);

		renderer.setMargins(new int[]{dpToPx(10), dpToPx(50), dpToPx(15), dpToPx(5)});
	}
	
	/**
	 * Set x axis text labels depending on range
	 * @param index UsageGraph mode index
	 */
	private void setXTextLabels(int index){
		int days = 0;
		SimpleDateFormat s = null;
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);

		s = new SimpleDateFormat(getResources().getString(R.string.day_month_format));
		
		switch (index){
		case 0: //1 Week
			days = 7;
			break;
		case 1: //4 Weeks
			days = 4;
			break;
		}
		
		if (index == 0 || index == 1){
			// Labels are placed from the highest x down, so startDate labels the rightmost bar.
			// One week steps back a day per bar, and four weeks steps back seven days.
			int rollValue = -7;
			if (index == 0){rollValue = -1;}
			for (int i = days; i > 0; i--){
				renderer.addXTextLabel(i, s.format(c.getTime()));
				c.add(Calendar.DAY_OF_MONTH, rollValue);
			}
		} else if (index == 2 || index == 3){
			String endDate = BillingDates.getStartBillingDateString(UserPrefs.getInstance(getContext().getApplicationContext()).getMdsUsageStartDate());
			Date endDateObject = new Date();
			// If parsing fails, the labels count back from the current date.
			try{
				endDateObject = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
			}catch(Exception e){
				OmLog.error("UsageGraphView", "Exception" + e.getMessage());
			}
			c = Calendar.getInstance();
			c.setTime(endDateObject);
			if (index == 2){
				days = 3;//months
			}else{
				days = 6;
			}		
			for (int i = days; i > 0; i--){
				renderer.addXTextLabel(i, s.format(c.getTime()));
				// roll moves the month back without changing the year, so rolling back from
				// January gives December of the same year.
				c.roll(Calendar.MONTH, false);
			}
		}
	}
	
	/**
	 * Initialise the view
	 * @param mode UsageGraph mode
	 */
	public void initView(int mode){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
 
		this.mode = mode;
		
		//Start on the three month range
		rangeIndex = 2;
		
		//Load colors
		wifiColor = getResources().getColor(R.color.ugv_wifi_color);
		cellColor = getResources().getColor(R.color.ugv_cell_color);
		backgroundColor = getResources().getColor(R.color.ugv_background_color);
		foregroundColor = getResources().getColor(R.color.ugv_foreground_color);
		
		//Background view
		ImageView backgroundImageView = new ImageView(context);
		backgroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_usage_data_hist_tbl));
		backgroundImageView.setScaleType(ScaleType.FIT_XY);
		LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		backgroundParams.addRule(ALIGN_PARENT_TOP);
		// The background stretches from the top down to the bottom of the next button (id 1002).
		backgroundParams.addRule(ALIGN_BOTTOM, 1002);
		addView(backgroundImageView, backgroundParams);
		
		//Colored dots
		//Wifi
		ImageView dot = new ImageView(context);
		dot.setBackgroundColor(wifiColor);
		dot.setId(1003);
		LayoutParams dotParams = new LayoutParams(dpToPx(12), dpToPx(12));
		dotParams.addRule(ALIGN_PARENT_LEFT);
		dotParams.addRule(BELOW, 1000);
		// With two legend rows the first dot sits closer to the chart so both rows fit.
		dotParams.topMargin = dpToPx(mode == 2 ? 5 : 12);
		dotParams.leftMargin = dpToPx(25);
		addView(dot, dotParams);
		
		//Wifi label
		TextView legendLabel = new TextView(context);
		legendLabel.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		legendLabel.setTextColor(foregroundColor);
		legendLabel.setTextSize(legendTextSize);
		legendLabel.setText(getResources().getString(R.string.usage_chart_wifi_label));
		LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(ALIGN_BOTTOM,dot.getId());
		labelParams.addRule(RIGHT_OF,dot.getId());
		labelParams.leftMargin = dpToPx(5);
		labelParams.bottomMargin = dpToPx(-3);
		addView(legendLabel, labelParams);
		
		if (this.mode == 2){
			//Cell dot
			dot = new ImageView(context);
			dot.setBackgroundColor(cellColor);
			dot.setId(1004);
			dotParams = new LayoutParams(dpToPx(12), dpToPx(12));
			dotParams.addRule(ALIGN_PARENT_LEFT);
			dotParams.addRule(BELOW, 1003);
			dotParams.leftMargin = dpToPx(25);
			dotParams.topMargin = dpToPx(5);
			addView(dot, dotParams);
		
			legendLabel = new TextView(context);
			legendLabel.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			legendLabel.setTextColor(foregroundColor);
			legendLabel.setTextSize(legendTextSize);
			legendLabel.setText(getResources().getString(R.string.usage_chart_cell_label));
			labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParams.addRule(ALIGN_BOTTOM,dot.getId());
			labelParams.addRule(RIGHT_OF,dot.getId());
			labelParams.leftMargin = dpToPx(5);
			labelParams.bottomMargin = dpToPx(-3);
			addView(legendLabel, labelParams);
		}
		
		//Next button
		nextButton = new ImageView(context);
		nextButton.setImageDrawable(getResources().getDrawable(R.drawable.chevron_up));
		nextButton.setId(1002);
		nextButton.setClickable(true);
		nextButton.setScaleType(ScaleType.FIT_XY);
		nextButton.setOnClickListener(new UsageGraphClickListener(this));
		// Each button takes a quarter of the screen. Previous sits left of next, so the half-width
		// range label aligned to previous spans both buttons.
		LayoutParams nextParams = new LayoutParams((int)(screenWidth/4.0), dpToPx(50));
		nextParams.addRule(BELOW, 1000);
		nextParams.addRule(ALIGN_PARENT_RIGHT);
		nextParams.rightMargin = dpToPx(1);
		nextParams.bottomMargin = dpToPx(2);
		addView(nextButton, nextParams);
		
		//Previous button
		previousButton = new ImageView(context);
		previousButton.setImageDrawable(getResources().getDrawable(R.drawable.chevron_down));
		previousButton.setId(1001);
		previousButton.setClickable(true);
		previousButton.setScaleType(ScaleType.FIT_XY);
		previousButton.setOnClickListener(new UsageGraphButtonListener(this));
		LayoutParams prevParams = new LayoutParams((int)(screenWidth/4.0), dpToPx(50));
		prevParams.addRule(BELOW, 1000);
		prevParams.addRule(LEFT_OF, nextButton.getId());
		prevParams.leftMargin = dpToPx(1);
		prevParams.bottomMargin = dpToPx(2);
		addView(previousButton, prevParams);
		
		ImageView divView = new ImageView(context);
		divView.setImageDrawable(getResources().getDrawable(R.drawable.chart_divider));
		divView.setScaleType(ScaleType.FIT_XY);
		LayoutParams divParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(2));
		divParams.addRule(ABOVE,previousButton.getId());
		divParams.addRule(ALIGN_PARENT_LEFT);
		addView(divView, divParams);
		
		
		//Range label
		rangeLabel = new TextView(context);
		rangeLabel.setGravity(Gravity.CENTER);
		rangeLabel.setTextColor(foregroundColor);
		rangeLabel.setTextSize(viewModeTextSize);
		LayoutParams labelParams2 = new LayoutParams((int)(screenWidth/2.0), dpToPx(40));
		labelParams2.addRule(BELOW,1000);
		labelParams2.addRule(ALIGN_LEFT,previousButton.getId());
		labelParams2.bottomMargin = dpToPx(10);
		addView(rangeLabel, labelParams2);
	}
	
	/**
	 * Set usage data for the graph
	 * @param startDate Start date of the graph
	 * @param oneWeek Data for the last week
	 * @param fourWeeks Data for the last four weeks
	 * @param threeMonths Data for the month ranges
	 * @param oneWeekYTitle Y axis title for the one week graph
	 * @param fourWeeksYTitle Y axis title for the four weeks graph
	 * @param threeMonthsYTitle Y axis title for the three and six months graphs
	 */
	public void setUsageData(Date startDate, double[][] oneWeek, double[][] fourWeeks, double[][] threeMonths, String oneWeekYTitle, 
			String fourWeeksYTitle, String threeMonthsYTitle){
		// initView must run first, because updateChart below uses the range label and buttons that
		// initView creates. It also needs startDate to be non-null for the date labels.
		this.startDate = startDate;
		
		oneWeekDataset = new XYMultipleSeriesDataset();
		fourWeeksDataset = new XYMultipleSeriesDataset();
		threeMonthsDataset = new XYMultipleSeriesDataset();
		sixMonthsDataset = new XYMultipleSeriesDataset();
		
		//Series
		XYMultipleSeriesDataset dataset = null;
		double[][] data = null;

		String seriesTitle = "";

		//Create the series for each graph
		for(int j = 0; j < 4; j++){
			int index = 0;
			switch (j){
			case 0: //One Week
				dataset = oneWeekDataset;
				data = oneWeek;
				seriesTitle = "";
				break;
			case 1: //Four weeks
				dataset = fourWeeksDataset;
				data = fourWeeks;
				seriesTitle = "";
				break;
			case 2: //Three Months
				dataset = threeMonthsDataset;
				data = threeMonths;
				seriesTitle = "";
				// The three month graph skips the first three entries of the shared monthly array.
				// With six entries, three months shows entries 3 to 5 and six months shows 0 to 5.
				index = 3;
				break;
			case 3: //Six Months
				dataset = sixMonthsDataset;
				data = threeMonths;
				seriesTitle = "";
				break;
			}
			
			//Create the series data
			if (this.mode == 2){
				CategorySeries seriesData = new CategorySeries(seriesTitle);
				CategorySeries cellSeriesData = new CategorySeries(seriesTitle);

				// Stacked bars here overlap from a shared baseline, so the first series holds the
				// wifi plus cell total and the second holds cell alone. The visible wifi part is
				// total minus cell. In mode 2, data needs a second row at least as long as the
				// first.
				for(int i = index; i < data[0].length; i++){			
					seriesData.add(data[0][i] + data[1][i]);
					cellSeriesData.add(data[1][i]);
				}
			
				dataset.addSeries(seriesData.toXYSeries());
				dataset.addSeries(cellSeriesData.toXYSeries());
			}else{				
				CategorySeries seriesData = new CategorySeries(seriesTitle);
				
				for(int i = index; i < data[0].length; i++){			
					seriesData.add(data[0][i]);
				}
			
				dataset.addSeries(seriesData.toXYSeries());
			}
		}
		
		axisTitles = new String[4];
		axisTitles[0] = oneWeekYTitle;
		axisTitles[1] = fourWeeksYTitle;
		axisTitles[2] = threeMonthsYTitle;
		// The three and six month graphs use the same monthly data, so they share a title.
		axisTitles[3] = threeMonthsYTitle;
		
		updateChart();
	}
}
