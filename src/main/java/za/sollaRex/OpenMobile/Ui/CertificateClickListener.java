/*
 * Dialog button listener that keeps a CertificateActivity reference; its onClick takes no action
 * for any button.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

final class CertificateClickListener implements DialogInterface.OnClickListener {
    final CertificateActivity activity;

    CertificateClickListener(CertificateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
