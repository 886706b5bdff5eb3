/*
 * Declares one no-argument callback signalling that a filter dialog finished.
 */
package za.sollaRex.OpenMobile.Ui;

public abstract interface FilterFragmentDialogListener
{
  public abstract void onFinishFilterFragmentDialog();
}
