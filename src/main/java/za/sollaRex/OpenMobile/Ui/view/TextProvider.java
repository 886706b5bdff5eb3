/*
 * Returns a display string for a given integer index on request.
 */
package za.sollaRex.OpenMobile.Ui.view;

public interface TextProvider
{
    String getText(int index);
}
