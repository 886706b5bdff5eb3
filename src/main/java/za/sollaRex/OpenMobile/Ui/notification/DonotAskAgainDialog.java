package za.sollaRex.OpenMobile.Ui.notification;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.List;

public final class DonotAskAgainDialog extends OmDialog {
	private CheckBox checkBox;
	
	/**
	 * Create and add a checkbox to the layout using the label specified for this notification.
	 *  
	 *  If none is defined, no checkbox will be added. 
	 */
	protected final void addCheckBox(ViewGroup parentView) {
		List<CheckBoxLabel> checkboxes = NotificationBuilder.copyList(notification.checkBoxes);
		if (checkboxes != null && checkboxes.size() > 0) {
			checkBox = new CheckBox(context);
	        checkBox.setText(checkboxes.get(0).getText());
			checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			parentView.addView(checkBox);
		}
	}
	
	public final void onDismiss(DialogInterface dialog) {
		if (checkBox != null && checkBox.isChecked() && notification != null) {
			PreferenceStore store = PreferenceLookup.getPreferenceStore("DonotAskAgainStore");
			store.saveResponse(notification.key, selectedAction);
		}
		super.onDismiss(dialog);
	}	
}
