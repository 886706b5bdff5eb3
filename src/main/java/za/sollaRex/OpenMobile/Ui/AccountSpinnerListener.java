/*
 * Keeps the account screen's domain text field and its domain spinner in step, working through the
 * activity's domainEdit, domainEditSpinner, savedIndex and domainTextSet fields. A touch rebuilds
 * the spinner's adapter from the configured domain list and puts any typed domain that is not
 * configured at the front. Otherwise it restores the field from the last chosen position. A
 * selection copies the chosen domain into the field and records its position.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.AccountConfigParser;
import za.sollaRex.OpenMobile.config.Config;

final class AccountSpinnerListener
  implements View.OnTouchListener, AdapterView.OnItemSelectedListener
{
  final AccountActivity activity;

  private AccountSpinnerListener(AccountActivity paramAccountActivity)
  {
    activity = paramAccountActivity;
  }

  AccountSpinnerListener(AccountActivity paramAccountActivity, byte paramByte)
  {
    this(paramAccountActivity);
  }

  public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The field and savedIndex are overwritten only while domainTextSet is false, but querySpinner
    // runs on every selection.
    if (!activity.domainTextSet)
    {
      activity.domainEdit.setText(paramAdapterView.getItemAtPosition(paramInt).toString());
      activity.savedIndex = paramInt;
    }

    activity.querySpinner();
  }

  public final void onNothingSelected(AdapterView paramAdapterView)
  {
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int i = 1;
    AccountConfigParser localAccountConfigParser = Config.getInstance(activity.getApplicationContext()).getAccounts();
    ArrayList localArrayList = (ArrayList)localAccountConfigParser.getDomainList().clone();
    String str1 = activity.domainEdit.getText().toString();
    ArrayAdapter localArrayAdapter = new ArrayAdapter(activity, 17367048, localAccountConfigParser.getDomainList());
    localArrayAdapter.setDropDownViewResource(17367049);

    int j = 0;
    Iterator localIterator = localArrayList.iterator();

    // The scan ignores case. With a.com and b.com configured, typed A.COM counts as a match and
    // c.com does not.
    while (localIterator.hasNext())
      if (((String)localIterator.next()).compareToIgnoreCase(str1) == 0)
        j = 1;

    if (j == 0)
    {
      if (!StringUtils.isNullOrEmpty(str1))
      {
        // A typed domain that is not configured is offered as the first entry
        ArrayList localArrayList2 = (ArrayList)localArrayList.clone();
        // For typed c.com the spinner then shows c.com, a.com, b.com. Because i stays 1, the
        // restore step below is skipped.
        localArrayList2.add(0, str1);

        ArrayAdapter localArrayAdapter2 = new ArrayAdapter(activity, 17367048, localArrayList2);
        localArrayAdapter2.setDropDownViewResource(17367049);
        activity.domainEditSpinner.setAdapter(localArrayAdapter2);
      }
      else
      {
        SpinnerAdapter localSpinnerAdapter = activity.domainEditSpinner.getAdapter();
        // A count above the configured list's size means a typed entry was put in front earlier,
        // so the plain configured list is put back.
        if ((localSpinnerAdapter != null) && (localSpinnerAdapter.getCount() > localArrayList.size()))
          activity.domainEditSpinner.setAdapter(localArrayAdapter);
        i = 0;
      }
    }
    else
    {
      i = 0;
    }
    if (i == 0)
    {
      String str2 = null;
      // The bounds check stops a stale savedIndex from reading past a shorter list. An empty item
      // installs the configured list only when the spinner has no items.
      if (activity.savedIndex < activity.domainEditSpinner.getCount())
        str2 = (String)activity.domainEditSpinner.getItemAtPosition(activity.savedIndex);

      if (!StringUtils.isNullOrEmpty(str2))
      {
        activity.domainEdit.setText(str2);
      }
      else
      {
        SpinnerAdapter localSpinnerAdapter2 = activity.domainEditSpinner.getAdapter();
        if ((localSpinnerAdapter2 == null) || (localSpinnerAdapter2.getCount() == 0))
          activity.domainEditSpinner.setAdapter(localArrayAdapter);
      }
    }

    // Returning false leaves the touch unconsumed, so the spinner still handles it.
    return false;
  }
}
