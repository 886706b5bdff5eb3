/*
 * Records the chosen item's text and position into two fields of the AccountActivity it was built
 * with.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            AccountActivity

final class AccountSelectionListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    private AccountSelectionListener(AccountActivity accountactivityparam)
    {
        activity = accountactivityparam;
    }

    /**
     * Delegates to the private constructor, which stores the activity.
     */
    AccountSelectionListener(AccountActivity accountactivityparam, byte ignored)
    {
        this(accountactivityparam);
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Uses the adapter item's toString, so picking position 2 stores item 2's text and a
        // savedIndex of 2; a null item would throw here.
        activity.selectedDomain = parent.getItemAtPosition(position).toString();
        activity.savedIndex = position;
    }

    /**
     * Leaves both fields unchanged, so the last selection stays recorded.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    final AccountActivity activity;
}
