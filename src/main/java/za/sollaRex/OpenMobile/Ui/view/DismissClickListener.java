package za.sollaRex.OpenMobile.Ui.view;

import android.view.View;

/**
 * Dismiss button of the network popup.
 */
final class DismissClickListener implements View.OnClickListener
{
    final NetworkFrameLayout layout;

    DismissClickListener(NetworkFrameLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view)
    {
        NetworkFrameLayout.dismissPopup();
    }
}
