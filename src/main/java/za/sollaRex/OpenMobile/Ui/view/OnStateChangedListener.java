/*
 * A callback told whether a state is now enabled or disabled.
 */
package za.sollaRex.OpenMobile.Ui.view;

public interface OnStateChangedListener
{
    public void stateChanged(boolean enabled);
}
