/*
 * Dialog where the user enters a keyword and a "near" location and picks site type toggles before
 * a hotspot search. newInstance packs the location and online flag into the arguments, and
 * onCreateView reads them back, loads the site type map from preferences, and wires up the views.
 * Listener objects are built once per instance and get this dialog, and they reach its
 * package-visible fields and static helpers. The nearby button is shown only while the near text
 * differs from the default text.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.UserPrefs;

public final class HotspotKeywordFragmentDialog extends DialogFragment
{
  /**
   * Static, so each newInstance call replaces it for every instance of this dialog.
   */
  static UserPrefs settings = null;
  private ToggleButton airportToggle;
  EditText keywordEdit;
  /**
   * The listeners are created along with the instance but attached only in onCreateView.
   */
  private View.OnFocusChangeListener keywordFocusListener = new KeywordEditFocusListener(this);
  String location;
  EditText nearEdit;
  private View.OnFocusChangeListener nearFocusListener = new NearEditFocusListener(this);
  private View.OnClickListener nearbyClickListener = new NearbyButtonListener(this);
  private Button nearbyButton;
  private ToggleButton otherToggle;
  private ToggleButton restaurantToggle;
  private ToggleButton hotelToggle;
  private View.OnClickListener searchClickListener = new SearchButtonListener(this);
  private Button searchButton;
  private TextWatcher nearTextWatcher = new NearTextWatcher(this);
  /**
   * Filled from preferences in onCreateView and expected to hold Boolean values under RESTAURANT,
   * HOTEL, AIRPORT and OTHER.
   */
  Map siteTypeFilter = null;
  boolean isOnline;
  String keyword;
  
  /**
   * paramString must not be null. Spacing and case are ignored when comparing, so the default text
   * with extra spaces or different case still hides the button.
   */
  private void updateNearbyButtonVisibility(String paramString)
  {
    String str = getActivity().getString(R.string.near_default);
    if (!paramString.trim().equalsIgnoreCase(str)) {
      this.nearbyButton.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE, so the button keeps its space in the layout.
      this.nearbyButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Static, so helper classes can show the keyboard for a given field; nothing happens if the
   * input service is unavailable.
   */
  static void showKeyboard(HotspotKeywordFragmentDialog paramDialog, View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)paramDialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (localInputMethodManager != null)
      localInputMethodManager.showSoftInput(paramView, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Static route by which other classes reach the private visibility rule.
   */
  static void refreshNearbyButton(HotspotKeywordFragmentDialog paramDialog, String paramString)
  {
    paramDialog.updateNearbyButtonVisibility(paramString);
  }

  static void hideKeyboard(HotspotKeywordFragmentDialog paramDialog)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)paramDialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Needs both the input service and the dialog's root view, because the root view's window
    // token is used to close the keyboard.
    if ((localInputMethodManager != null) && (paramDialog.getView() != null))
      localInputMethodManager.hideSoftInputFromWindow(paramDialog.getView().getWindowToken(), 0);
  }

  /**
   * A null location is left out of the bundle, so onCreateView falls back to the default near
   * text. No keyword is stored here, so a dialog built this way starts with an empty keyword box.
   */
  public static HotspotKeywordFragmentDialog newInstance(String paramString, boolean paramBoolean)
  {
    HotspotKeywordFragmentDialog localHotspotKeywordFragmentDialog = new HotspotKeywordFragmentDialog();
    settings = UserPrefs.getInstance(App.getContext());
    Bundle localBundle = new Bundle();
    if (paramString != null)
    {
      OmLog.d("OM.HotspotKeywordFragmentDialog", "instance searchedLocation=" + paramString);
      localBundle.putString("searchedLocation", paramString);
    }
    OmLog.d("OM.HotspotKeywordFragmentDialog", "instance isOnline=" + paramBoolean);
    localBundle.putBoolean("isOnline", paramBoolean);
    localHotspotKeywordFragmentDialog.setArguments(localBundle);
    return localHotspotKeywordFragmentDialog;
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.hotspot_keyword, paramViewGroup);
    // The map is read fresh from preferences each time the view is built.
    this.siteTypeFilter = UserPrefs.getInstance(App.getContext()).getHSFSiteTypeFilter();
    this.restaurantToggle = ((ToggleButton)localView.findViewById(R.id.toggle_restaurant));
    this.hotelToggle = ((ToggleButton)localView.findViewById(R.id.toggle_hotel));
    this.airportToggle = ((ToggleButton)localView.findViewById(R.id.toggle_airport));
    this.otherToggle = ((ToggleButton)localView.findViewById(R.id.toggle_other));
    // Each value is unboxed, so a key missing from the map throws here.
    this.restaurantToggle.setChecked(((Boolean)this.siteTypeFilter.get("RESTAURANT")).booleanValue());
    this.hotelToggle.setChecked(((Boolean)this.siteTypeFilter.get("HOTEL")).booleanValue());
    this.airportToggle.setChecked(((Boolean)this.siteTypeFilter.get("AIRPORT")).booleanValue());
    this.otherToggle.setChecked(((Boolean)this.siteTypeFilter.get("OTHER")).booleanValue());
    this.keywordEdit = ((EditText)localView.findViewById(R.id.et_keyword));
    this.nearEdit = ((EditText)localView.findViewById(R.id.et_near));
    this.searchButton = ((Button)localView.findViewById(R.id.search_button));
    this.nearbyButton = ((Button)localView.findViewById(R.id.nearby));
    String str1 = getArguments().getString("keyword");
    if (str1 == null) {
      str1 = "";
    }
    this.keywordEdit.setText(str1);
    this.keywordEdit.setOnFocusChangeListener(this.keywordFocusListener);
    String str2 = getArguments().getString("searchedLocation");
    // Both null and empty locations fall back to the default text.
    if (StringUtils.isNullOrEmpty(str2)) {
      str2 = getActivity().getString(R.string.near_default);
    }
    this.isOnline = getArguments().getBoolean("isOnline");
    this.nearEdit.setText(str2);
    // Visibility is set directly before the text watcher is added, because setText above runs
    // before any watcher is attached.
    updateNearbyButtonVisibility(str2);
    this.nearEdit.addTextChangedListener(this.nearTextWatcher);
    this.nearEdit.setOnFocusChangeListener(this.nearFocusListener);
    this.searchButton.setOnClickListener(this.searchClickListener);
    this.nearbyButton.setOnClickListener(this.nearbyClickListener);
    // The toggle listeners are attached after setChecked, so setting the initial states does not
    // fire them.
    this.restaurantToggle.setOnCheckedChangeListener(new KeywordRestaurantListener(this));
    this.hotelToggle.setOnCheckedChangeListener(new KeywordHotelListener(this));
    this.airportToggle.setOnCheckedChangeListener(new KeywordAirportListener(this));
    this.otherToggle.setOnCheckedChangeListener(new KeywordOtherListener(this));
    return localView;
  }
}
