/*
 * Watches one manual-login entry row. As the row's text turns empty or non-empty, it toggles the
 * row's button and the activity's add-item button and tracks which row is the activity's empty
 * one. A non-empty row also enables saving and auto-delete. The keyboard's Done action on a
 * non-empty field shows the add button, and touches pass through unconsumed.
 */
package za.sollaRex.OpenMobile.Ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

final class ManualLoginTextWatcher
  implements TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener
{
  final ManualNetworkLoginActivity activity;
  final ImageButton button;
  final View view;

  ManualLoginTextWatcher(ManualNetworkLoginActivity paramManualNetworkLoginActivity, ImageButton paramImageButton, View paramView)
  {
    activity = paramManualNetworkLoginActivity;
    button = paramImageButton;
    view = paramView;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    String str = paramEditable.toString();

    if (str.length() == 0)
    {
      // 8 is View.GONE and 4 is View.INVISIBLE, so the add button leaves the layout while the row
      // button keeps its space.
      activity.addNewItemButton.setVisibility(8);
      button.setVisibility(4);

      // Keep at most one empty entry row: drop the previous empty one
      if ((activity.emptyItemView != null) && (activity.emptyItemView != view))
        activity.entryContainer.removeView(activity.emptyItemView);

      // This row becomes the tracked empty row, replacing whatever was tracked before.
      activity.emptyItemView = view;
    }
    else
    {
      // Tracking is cleared only if this row was the tracked one, so a different empty row stays
      // recorded.
      if (activity.emptyItemView == view)
        activity.emptyItemView = null;

      if (activity.hasEntries);

      activity.saveButton.setEnabled(true);

      // A non-empty row makes the form savable, and 0 is View.VISIBLE for both buttons.
      activity.enableAutoDelete();
      activity.addNewItemButton.setVisibility(0);
      button.setVisibility(0);
    }
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 6 is EditorInfo.IME_ACTION_DONE; Done on an empty field leaves the add button as it is.
    if ((paramInt == 6) && (paramTextView.getText().toString().length() != 0))
    {
      activity.addNewItemButton.setVisibility(0);
    }

    // Returning false lets the editor's default action handling still run.
    return false;
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Returning false leaves the touch unconsumed, so the view handles it normally.
    return false;
  }
}
