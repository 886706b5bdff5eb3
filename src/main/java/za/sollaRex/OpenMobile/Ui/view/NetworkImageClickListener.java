package za.sollaRex.OpenMobile.Ui.view;

/**
 * Told when the network image of a {@link NetworkFrameLayout} is clicked
 * (its popup opens) and when its popup is dismissed.
 */
public interface NetworkImageClickListener
{
    public void onNetworkImageClick();

    public void onNetworkImageDismiss();
}
