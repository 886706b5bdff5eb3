/*
 * Builds a non-cancelable dialog whose view is a scroll view holding the labels and a checkbox. On
 * dismissal, it stores the selected response under the notification's key in the "AgreementsStore"
 * preferences, before base dismissal runs.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class AgreementDialog extends OmDialog {
	/*
	 * (non-Javadoc)
	 * 
	 * @see za.sollaRex.OpenMobile.Ui.notification.OmDialog#buildDialog
	 */
	protected final void buildDialog(AlertDialog.Builder builder) {
		builder.setView(createView());
		setIcon(builder);
		setTitle(builder);
		initializeButtons(builder);
	}

	protected final View createView() {
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int windowHeight = metrics.heightPixels;
		metrics.density = windowHeight/800.0f;
		// The minimum height is half the display height, so a 1600-pixel-high display gives 800.
		dialogLayout.setMinimumHeight((int)((0.5f * windowHeight)));
				
		// Initialize and add the text and label fields
		addLabels(dialogLayout);
		LinearLayout textLinearLayout = new LinearLayout(context);
		textLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// The label layout is nested so that the checkbox is added after the labels.
		textLinearLayout.addView(dialogLayout);
		
		addCheckBox(textLinearLayout);
		// A ScrollView takes one direct child, so a single wrapper layout holds everything.
		ScrollView scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.addView(textLinearLayout);
		
		return scrollView;
	}
	
	public final boolean isCancelable()
	{
		return false;
	}

	public final void onDismiss(DialogInterface dialog) {
		if(notification != null) {
			PreferenceStore store = PreferenceLookup.getPreferenceStore("AgreementsStore");
			// Unlike the do-not-ask-again dialog, the save does not depend on a checkbox, and no
			// value is written when selectedAction is null.
			store.saveResponse(notification.key, selectedAction);
		}

		super.onDismiss(dialog);
	}
}
