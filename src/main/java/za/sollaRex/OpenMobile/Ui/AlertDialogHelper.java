package za.sollaRex.OpenMobile.Ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows one dialog at a time (a message with OK/Cancel, or a progress
 * message) and reports the buttons to its {@link DialogClickCallback}.
 */
final class AlertDialogHelper {
    private final Context context;
    private final DialogClickCallback callback;
    private Dialog dialog;

    AlertDialogHelper(Context context, DialogClickCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    final void showAlertDialog(String title, String message, boolean showCancel) {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        callback.onClickOk();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    callback.onClickCancel();
                }
            });
        }
        dialog = builder.show();
    }

    final void showProgressMessage(String title, String message) {
        dismiss();
        dialog = ProgressDialog.show(context, title, message, true, false);
    }

    final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
