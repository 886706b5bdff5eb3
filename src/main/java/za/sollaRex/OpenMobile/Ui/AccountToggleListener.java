/*
 * Forwards every checked-state change of the compound button to AccountActivity.updateAutoConnect
 * for the activity it was built with; the new checked value is not passed on.
 */
package za.sollaRex.OpenMobile.Ui;

import android.widget.CompoundButton;

final class AccountToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AccountActivity activity;

  AccountToggleListener(AccountActivity paramAccountActivity)
  {
    this.activity = paramAccountActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    AccountActivity.updateAutoConnect(this.activity);
  }
}
