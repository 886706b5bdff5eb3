/*
 * A Dialog using the ProgressDialog style that shows the progress layout. The content view is set
 * before findViewById, because the progress bar can only be found once the layout is in place.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import za.sollaRex.OpenMobile.R;

public final class LoadingDialog extends Dialog
{
    private ProgressBar progressBar;
    
    public LoadingDialog(Context context)
    {
        super(context, R.style.ProgressDialog);
        setContentView(R.layout.progress);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    }
}
