/*
 * A callback that receives the position of the item the user selected.
 */
package za.sollaRex.OpenMobile.Ui.view;

public interface OnItemSelectedListener
{
    void onItemSelected(int position);
}
