package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * A notification dialog waiting to be shown by the screen in the foreground
 * (see {@link OpenMobileActivity}).
 */
public interface ShowableDialog {
	public void showDialog(Context context, FragmentManager fragmentManager);
}
