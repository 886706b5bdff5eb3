package za.sollaRex.OpenMobile.Ui.dialog;

/**
 * Interface is used to activate a callback for the User event.
 *
 */
public interface ActivationListener 
{
    public void onClickTryAgain();
    
    public void onClickActivateLater();
}
