/*
 * Declares the callback a keyword dialog uses to return two strings.
 */
package za.sollaRex.OpenMobile.Ui;

public abstract interface KeywordFragmentDialogListener
{
  public abstract void onFinishKeywordFragmentDialog(String paramString1, String paramString2);
}
