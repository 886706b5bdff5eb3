package za.sollaRex.OpenMobile.Ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.security.KeyChain;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.cert.CertificateInfo;
import za.sollaRex.OpenMobile.cert.CertificateManager;

/**
 * Installs the certificates that provisioning left pending (opened from the
 * "security updates available" notification), one after the other, with the
 * system's certificate installer.
 */
public class CertificateActivity extends OpenMobileActivity {
	private static final String TAG = "OM.CertificateActivity";
	private static final int REQUEST_INSTALL = 1;
	private CertificateInfo pendingCert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CertificateManager.getInstance().initialize(getApplicationContext());
		installNextCert();
	}

	private void installNextCert() {
		pendingCert = CertificateManager.getInstance().getNextCertToInstall();
		if (pendingCert == null) {
			OmLog.i(TAG, "no more certificates to install");
			finish();
			return;
		}
		OmLog.i(TAG, "installing " + pendingCert.getUname());
		Intent intent = KeyChain.createInstallIntent();
		intent.putExtra(KeyChain.EXTRA_CERTIFICATE, pendingCert.getBytes());
		intent.putExtra(KeyChain.EXTRA_NAME, pendingCert.getUname());
		startActivityForResult(intent, REQUEST_INSTALL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			CertificateManager.getInstance().addInstalledCert(pendingCert);
			installNextCert();
		} else {
			OmLog.i(TAG, "certificate not installed, result " + resultCode);
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(String.format(getString(R.string.security_updates_available), getString(R.string.entity_name)))
				.setPositiveButton(R.string.Ok, new CertificateClickListener(this)).create();
			dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				public void onDismiss(android.content.DialogInterface d) {
					finish();
				}
			});
			dialog.show();
		}
	}
}
