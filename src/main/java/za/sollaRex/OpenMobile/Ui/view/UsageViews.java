package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.usage.DataUnitConverter;
import za.sollaRex.OpenMobile.usage.UsageHelper;

/**
 * Horizontally scrolling views used on the dashboard.  This view inflates multiple views into
 * a horizontal scroll view and handles the user scrolling through the views.
 *
 */
public class UsageViews extends HorizontalScrollView {

	/**
	 * Keeps track of the current page being shown
	 */
	int currentPage = 0;

	/**
	 * Used to detect scrolls and flings
	 */
	GestureDetector gestureDetector;
	
	/**
	 * Reference to the ViewIndicator
	 */
	ViewIndicator viewIndicator;
	
	/**
	 * Keep a local reference to each view
	 */
	private ArrayList pageViews = null;
	
	/**
	 * Converter created with the view context
	 */
	private DataUnitConverter usageTracker;

    /**
	 * Constructor that accepts a context
	 * @param context Current context
	 */
	public UsageViews(Context context) {
		super(context);
		usageTracker = new DataUnitConverter(context);
	}

	/**
	 * Constructor that accepts a context and set of attributes
	 * @param context Current context
	 * @param attrs Attributes for the UsageViews
	 */
	public UsageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		usageTracker = new DataUnitConverter(context);
	}

	/**
	 * Constructor that accepts a context, set of attributes and an integer
	 * @param context Current context
	 * @param attrs Attributes for the UsageViews
	 * @param defStyle Default style
	 */
	public UsageViews(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		usageTracker = new DataUnitConverter(context);
	}
	
	/**
	 * Add a page to the view
	 * @param container View container
	 * @param resource Layout resource for the page
	 * @param screenWidth Width of the screen
	 */
	private void addPage(LinearLayout container, int resource, int screenWidth){
		ViewGroup view = (ViewGroup) View.inflate(getContext(), resource, null);
		pageViews.add(view);
		container.addView(view, new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Attach a view indicator to the usage views.  Setting this allows the indicator
	 * to be get and updated on scrolls and flings.
	 * @param viewIndicator View indicator
	 */
	public void setViewIndicator(ViewIndicator viewIndicator){
		this.viewIndicator = viewIndicator;
	}
	
	/**
	 * Initialise the usage views.  This inflates each view and attaches it to the view.  Any initialisation of a view
	 * will need to be added here.  Each view has its own layout which will get inflated into the usageviews scrollview.
	 * @param mdsSupport Devices support mds data connection
	 * @param wifiSupport Device has wifi
	 * @param wifiByteUsage Wifi data usage in bytes
	 * @param dataLimit Format used for the wifi usage string
	 */
	public void setViews(boolean mdsSupport, boolean wifiSupport, double wifiByteUsage, String dataLimit){
		//Create and attach horizontal layout
		LinearLayout container = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
		
		//Retrieve the screen width
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		
		//Keep a local reference to each view for easy lookup
		pageViews = new ArrayList();
		
		//Create and attach pages retrieved from layout files
		//Data usage graph view
		if (!mdsSupport) {
			addPage(container, R.layout.data_usage_dashboard, screenWidth);
			addPage(container, R.layout.usage_activity, screenWidth);
		}
		addPage(container, R.layout.usage_connections, screenWidth);

		//Do any other initialisation that is required for each layout view
		
		//Format wifi only header
		if (wifiSupport && !mdsSupport){
			findViewById(R.id.usage_heading).setVisibility(View.GONE);
			findViewById(R.id.wifi_only_header).setVisibility(View.VISIBLE);
			String wifiUsageString = UsageHelper.getBytesString(wifiByteUsage, dataLimit);
			TextView wifiUsageText = (TextView) findViewById(R.id.wifi_data);
	        wifiUsageText.setText(wifiUsageString);
		}else if (!mdsSupport){
			findViewById(R.id.usage_heading).setVisibility(View.VISIBLE);
			findViewById(R.id.wifi_only_header).setVisibility(View.GONE);
		}
		
		//Attach a touch and gesture handler for scrolling and flinging
		this.setOnTouchListener(new UsageViewsTouchListener(this));
		gestureDetector = new GestureDetector(new UsageViewsGestureListener(this));
	}
}
