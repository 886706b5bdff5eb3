/*
 * Pairs each int array with index constants named Array_attribute, where each constant is a
 * position in that array, and so the position to read on the matching TypedArray. For every group
 * the constants cover exactly 0 to length-1 once: CirclePageIndicator has 9 entries, GaugeView 30,
 * MapAttrs 14, ProgressBarEx 6, Switch 27, and the remaining five groups one each. Adding or
 * reordering an array entry shifts positions, so the constants must be renumbered with it.
 */
package za.sollaRex.OpenMobile;

/**
 * This class wraps up a set of constants for use when handling 
 * TypedArrays
 * 
 */
public final class StyleableAttrs {
    /**
     * Index 0 and 1 here refer to the two smallest array entries, which sit before the larger ones
     * because each array is kept in ascending numeric order, the order Android's styled-attribute
     * lookup expects.
     */
    public static final int CirclePageIndicator_android_background = 1;
    public static final int CirclePageIndicator_android_orientation = 0;
    public static final int CirclePageIndicator_centered = 2;
    public static final int CirclePageIndicator_fillColor = 4;
    public static final int CirclePageIndicator_pageColor = 5;
    public static final int CirclePageIndicator_radius = 6;
    public static final int CirclePageIndicator_snap = 7;
    public static final int CirclePageIndicator_strokeColor = 8;
    public static final int CirclePageIndicator_strokeWidth = 3;
    /**
     * GaugeView constants are listed out of numeric order; only their values matter, and they run
     * 0 to 29 to match the 30-entry GaugeView array.
     */
    public static final int GaugeView_needleWidth = 13;
    public static final int GaugeView_textUnitSize = 28;
    public static final int GaugeView_outerRimWidth = 10;
    public static final int GaugeView_needleHeight = 14;
    public static final int GaugeView_textUnitColor = 27;
    public static final int GaugeView_scaleEndValue = 17;
    public static final int GaugeView_scalePosition = 15;
    public static final int GaugeView_scaleStartValue = 16;
    public static final int GaugeView_showInnerRim = 3;
    public static final int GaugeView_showNeedle = 4;
    public static final int GaugeView_showOuterBorder = 1;
    public static final int GaugeView_showOuterRim = 2;
    public static final int GaugeView_showOuterShadow = 0;
    public static final int GaugeView_showRanges = 6;
    public static final int GaugeView_showScale = 5;
    public static final int GaugeView_showText = 7;
    public static final int GaugeView_outerShadowWidth = 8;
    public static final int GaugeView_outerBorderWidth = 9;
    public static final int GaugeView_textUnit = 26;
    public static final int GaugeView_innerRimWidth = 11;
    public static final int GaugeView_innerRimBorderWidth = 12;
    public static final int GaugeView_textValue = 23;
    public static final int GaugeView_textValueColor = 24;
    public static final int GaugeView_rangeColors = 22;
    public static final int GaugeView_rangeValues = 21;
    public static final int GaugeView_textValueSize = 25;
    public static final int GaugeView_scaleStartAngle = 18;
    public static final int GaugeView_textShadowColor = 29;
    public static final int GaugeView_divisions = 19;
    public static final int GaugeView_subdivisions = 20;
    /**
     * MapAttrs indices run 0 to 13 for the 14-entry MapAttrs array; for example
     * MapAttrs_cameraZoom 5 reads the sixth entry.
     */
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_uiCompass = 6;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_useViewLifecycle = 12;
    public static final int MapAttrs_uiTiltGestures = 9;
    public static final int MapAttrs_uiScrollGestures = 8;
    public static final int MapAttrs_uiRotateGestures = 7;
	public static final int MapAttrs_uiZoomGestures = 11;
	public static final int MapAttrs_uiZoomControls = 10;
    public static final int MapAttrs_zOrderOnTop = 13;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_cameraTargetLng = 3;
    /**
     * ProgressBarEx indices 0 to 5 match its six-entry array.
     */
    public static final int ProgressBarEx_offset = 5;
    public static final int ProgressBarEx_textAlign = 4;
    public static final int ProgressBarEx_textColor = 2;
    public static final int ProgressBarEx_progressIndicator = 0;
    public static final int ProgressBarEx_textStyle = 3;
    public static final int ProgressBarEx_textSize = 1;
    /**
     * A one-entry array, so its only constant is 0.
     */
    public static final int QualityApplication_enabled = 0;
    /**
     * A one-entry array, so its only constant is 0.
     */
    public static final int RobotoTextView_typeface = 0;
    /**
     * Switch indices run 0 to 26 across 27 constants, one for each entry of the 27-entry Switch
     * array; for example Switch_thumb 0 reads the first entry and Switch_textAllCaps 26 the last.
     */
    public static final int Switch_trackTextPadding = 10;
    public static final int Switch_switchTextSize = 20;
    public static final int Switch_switchTextAppearanceAttrib = 11;
    public static final int Switch_switchTextStyle = 21;
    public static final int Switch_thumb = 0;
    public static final int Switch_textColorLink = 25;
    public static final int Switch_rightBackground = 17;
    public static final int Switch_thumbExtraMovement = 8;
    public static final int Switch_switchMinHeight = 13;
    public static final int Switch_backgroundMask = 18;
    public static final int Switch_pushStyle = 6;
    public static final int Switch_switchTextColor = 19;
    public static final int Switch_switchPadding = 14;
    public static final int Switch_textOnThumb = 7;
    public static final int Switch_thumbTextPadding = 9;
    public static final int Switch_textColorHighlight = 23;
    public static final int Switch_textAllCaps = 26;
    public static final int Switch_textOn = 2;
    public static final int Switch_orientation = 15;
    public static final int Switch_textOff = 3;
    public static final int Switch_track = 1;
    public static final int Switch_switchMinWidth = 12;
    public static final int Switch_textColorHint = 24;
    public static final int Switch_switchTypeface = 22;
    public static final int Switch_drawableOn = 4;
    public static final int Switch_drawableOff = 5;
    public static final int Switch_leftBackground = 16;
    /**
     * A one-entry array, so its only constant is 0.
     */
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    /**
     * A one-entry array, so its only constant is 0.
     */
    public static final int WifiEncryptionState_state_encrypted = 0;
    /**
     * Index into za_sollaRex_OpenMobile_Ui_view_ViewIndicator, whose single entry is at 0.
     */
    public static final int za_sollaRex_OpenMobile_Ui_view_ViewIndicator_num_views = 0;
    
    
    /**
     * Nine entries in ascending order; position 0 is CirclePageIndicator_android_orientation and
     * position 1 is CirclePageIndicator_android_background.
     */
    public static final int[] CirclePageIndicator = { 16842948, 16842964, 2130771986, 2130771988,
	    2130771990, 2130771991, 2130771992, 2130771993, 2130771994 };
    /**
     * Thirty consecutive values; the GaugeView index constants pick positions from this array.
     */
    public static final int[] GaugeView = { 2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
	    2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
	    2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
	    2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023,
	    2130772024 };
    /**
     * Fourteen consecutive values, addressed by the MapAttrs index constants.
     */
    public static final int[] MapAttrs = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
	    2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
	    2130771981 };
    /**
     * Six consecutive values, addressed by the ProgressBarEx index constants.
     */
    public static final int[] ProgressBarEx = { 2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
	    2130772031 };
    /**
     * Single entry, read through QualityApplication_enabled at position 0.
     */
    public static final int[] QualityApplication = { 2130772025 };
    /**
     * Single entry, read through RobotoTextView_typeface at position 0.
     */
    public static final int[] RobotoTextView = { 2130771984 };
    /**
     * Twenty-seven consecutive values, addressed by the Switch index constants.
     */
    public static final int[] Switch = { 2130772032, 2130772033, 2130772034, 2130772035, 2130772036,
	    2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
	    2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052,
	    2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058 };
    /**
     * Single entry, read through ViewPagerIndicator_vpiCirclePageIndicatorStyle at position 0.
     */
    public static final int[] ViewPagerIndicator = { 2130771985 };
    /**
     * Single entry, read through WifiEncryptionState_state_encrypted at position 0.
     */
    public static final int[] WifiEncryptionState = { 2130771982 };
    /**
     * Single entry, read through za_sollaRex_OpenMobile_Ui_view_ViewIndicator_num_views at
     * position 0.
     */
    public static final int[] za_sollaRex_OpenMobile_Ui_view_ViewIndicator = { 2130771983 };
	
}
