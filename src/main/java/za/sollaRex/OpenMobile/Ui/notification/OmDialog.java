/*
 * Shows a NotificationBuilder as an AlertDialog inside a DialogFragment and reports the chosen
 * button to a DismissListener. show stores the listener, registers this dialog as the manager's
 * pending dialog and sends a local broadcast. showDialog then attaches the fragment, and
 * onCreateDialog builds the dialog from the notification's messages, icon, title and buttons.
 * Button clicks record their NotificationResult in selectedAction, and dismissal clears the
 * pending dialog and hands that result to the listener once. Subclasses add check boxes and dialog
 * listeners through the empty hooks.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.ShowableDialog;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;

public class OmDialog extends DialogFragment implements Notifier, ShowableDialog {
	/**
	 * True between onResume and onPause; dismiss only asks the fragment to dismiss while this is
	 * true.
	 */
	private boolean resumed;
	protected static String TAG = "NotificationsMgr.OMDialog";
	protected Context context;
	protected NotificationBuilder notification;
	/**
	 * Reported to the listener if no button stored a result before dismissal.
	 */
	protected NotificationResult selectedAction = new NotificationResult(ResponseType.Uninitialized, null, NotificationAction.Uninitialized);
    protected DismissListener dismissListener = null;
    
    private ClickHandler createClickListener(NotificationResult buttonResult) {
    	return new ClickHandler(this, buttonResult);
    }

    /**
     * Clearing the listener after the call keeps a later dismiss path, such as onDestroy after
     * onDismiss, from notifying it a second time.
     */
    private void notifyDismissListener() {
		if(dismissListener != null) {
			dismissListener.onNotificationDismissed(selectedAction);
			dismissListener = null;
		}
	}

	final void setNotification(NotificationBuilder notificationBuilder) {
		notification = notificationBuilder;
	}
	
	/**
	 * Empty hook; subclasses add check box views to the given group.
	 */
	protected void addCheckBox(ViewGroup viewgroup) {
	}
	
	protected void addLabels(ViewGroup viewgroup) {
		@SuppressWarnings("unchecked")
		List<MessageItem> messageItems = NotificationBuilder.copyList(notification.messages);
		ViewGroup.LayoutParams layoutParams;
		for (MessageItem messageItem : messageItems) {
			// one label per message, a view can only be added to one parent
			TextView messageView = new TextView(context, null, android.R.style.TextAppearance);
			// Text items are set as plain text, while File items are parsed as HTML with web and
			// e-mail addresses turned into links that LinkMovementMethod makes clickable; types
			// not listed leave the label empty.
			switch(messageItem.getResourceType()) {
			case Text:
				messageView.setText(messageItem.getText());
				break;

			case File:
				SpannableString s = new SpannableString(Html.fromHtml(messageItem.getText()));
				//Build and enable Linkify
				Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
				//set TextView view with the spannable method
				messageView.setText(s);
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			}

			messageView.setPadding(10, 5, 0, 0);
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			messageView.setLayoutParams(layoutParams);
			// Index -1 appends each label after the earlier ones.
			viewgroup.addView(messageView,-1);
		}
	}
	
	protected void buildDialog(android.app.AlertDialog.Builder builder) {
		@SuppressWarnings("unchecked")
		List<MessageItem> messageItems = NotificationBuilder.copyList(notification.messages);
		if(messageItems.size() == 1) { // we just show one message without any fluff
			builder.setMessage(messageItems.get(0).getText());
			List checkBoxes = NotificationBuilder.copyList(notification.checkBoxes);
			// The single-message path needs its own check box layout because setMessage shows only
			// text, while createView already calls addCheckBox.
			if(checkBoxes.size() > 0) {
				LinearLayout checkboxLayout = new LinearLayout(context);
				addCheckBox(checkboxLayout);
				builder.setView(checkboxLayout);
			}
		} else { // otherwise all messages go into a scrolling view
			builder.setView(createView());
		}
		
		setIcon(builder);
		setTitle(builder);
		initializeButtons(builder);
	}
	
	@Override
	public boolean canDiscard() {
		return false;
	}
	
	@Override
	public boolean canShow() {
		return !NotificationsManager.getInstance().isForegroundPaused();
	}

	protected View createView() {
		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		addLabels(linearlayout);
		addCheckBox(linearlayout);
		ScrollView scrollview = new ScrollView(context);
		scrollview.setVerticalScrollBarEnabled(true);
		scrollview.addView(linearlayout);
		return scrollview;
	}

	@Override
	public void dismiss() {
		if(resumed) {
			super.dismiss();
		} else {
			notifyDismissListener();
		}
	}

	protected void initializeButtons(android.app.AlertDialog.Builder builder) {
		@SuppressWarnings("unchecked")
		List<NotificationResult> buttons = NotificationBuilder.copyList(notification.buttons);
	    // AlertDialog has one slot per button kind, so a later result of the same type replaces an
	    // earlier one; types other than Accept, Reject and Neutral add no button.
	    for (NotificationResult buttonResult : buttons) {
			String buttonCaption = buttonResult.getText();
			switch(buttonResult.getType()) {
				case Accept:
					builder.setPositiveButton(buttonCaption, createClickListener(buttonResult));
					break;

				case Reject:
					builder.setNegativeButton(buttonCaption, createClickListener(buttonResult));
					break;

				case Neutral:
					builder.setNeutralButton(buttonCaption, createClickListener(buttonResult));
					break;
			}
		}
	}

	boolean isNotificationCancelable() {
		return notification.cancelable;
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		context = getActivity();
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		// Without a notification an empty dialog is built, and onResume then dismisses it.
		if(notification != null) {
			buildDialog(builder);
		}
		android.app.AlertDialog alertdialog = builder.create();
		if(Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("AMAZON")){
			// The dimension is divided by display density, so 600 px at density 2.0 gives a window
			// height of 300.
			int height = (int)(getResources().getDimension(R.dimen.terms_alert_dialog_height_size)/ getResources().getDisplayMetrics().density);
			alertdialog.show();
			alertdialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		}
		setListeners(alertdialog);
		return alertdialog;
	}

	@Override
	public void onDestroy() {
		// onPause runs before onDestroy, so resumed is false here and dismiss notifies the
		// listener directly if onDismiss has not already done so.
		dismiss();
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Clears the manager's pending dialog before the result is reported.
		NotificationsManager.getInstance().setPendingDialog(null);
		notifyDismissListener();
		super.onDismiss(dialogInterface);
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set after super.onResume so that the dismiss for a missing notification goes through the
		// fragment.
		resumed = true;
		if(notification == null) {
			dismiss();
		}
	}

	protected final void setIcon(android.app.AlertDialog.Builder builder) {
		MessageLevel level = notification.icon;
		if(level != null) {
			// A null level, or one not listed here, sets no icon.
			switch(level) {
				case Information:
					builder.setIcon(R.drawable.ic_omdialog_info);
					break;

				case Warning:
					builder.setIcon(R.drawable.ic_omdialog_warning);
					break;

				case Error:
					builder.setIcon(R.drawable.ic_omdialog_error);
					break;
			}
		}
	}

	protected void setListeners(android.app.AlertDialog alertdialog) {
	}

	protected final void setTitle(android.app.AlertDialog.Builder builder) {
		String title = notification.getTitleText();
		if(title != null) {
			// Blank or whitespace-only titles are skipped, leaving the dialog without a title.
			if(!title.trim().equals("")) {
				builder.setTitle(title);
			}
		}
	}
	
	@Override
	public void show(DismissListener notifyViewListener) {
		// Only requests display; the fragment is not attached until showDialog runs with a
		// FragmentManager.
		dismissListener = notifyViewListener;
		NotificationsManager.getInstance().setPendingDialog(this);
		Intent intent = new Intent("za.sollaRex.OpenMobile.Action.RequestShowDialog");
		LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
	}

	@Override
	public void showDialog(Context context, FragmentManager fragmentmanager) {
		try{
			this.context = context;
			this.notification.dispatchItems();
			FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
			// An earlier fragment with the same tag is removed in the same transaction, and the
			// transaction is added to the back stack.
			Fragment prevFragment = fragmentmanager.findFragmentByTag(getTag());
			if(prevFragment != null) {
				fragmenttransaction.remove(prevFragment);
			}
			fragmenttransaction.addToBackStack(null);
			// Cancelability comes from the notification, so a non-cancelable one ignores back
			// presses and outside touches.
			setCancelable(isNotificationCancelable());
			show(fragmenttransaction, getTag());
		}catch(Exception e){
			// Any exception is logged and not rethrown.
			OmLog.error(OmDialog.TAG, "Exception occured... "+ e.toString());				
		}
	}
}
