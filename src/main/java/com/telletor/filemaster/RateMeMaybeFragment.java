/*
 * Dialog fragment with an optional icon, a title, a message and three buttons. configure()
 * supplies these together with a RateDialogListener, and button clicks and cancellation are
 * forwarded to that listener. The fragment retains its instance, so the configured fields, which
 * are never written to a Bundle, survive configuration changes.
 */
package com.telletor.filemaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RateMeMaybeFragment extends DialogFragment
		implements
			DialogInterface.OnCancelListener,
			DialogInterface.OnClickListener {

	private int iconResId;
	private String title;
	private String message;
	private String positiveText;
	private String neutralText;
	private String negativeText;
	private RateDialogListener listener;

	public RateMeMaybeFragment() {
	}

	/**
	 * Must be called before the dialog is created. The values live only in fields, so they persist
	 * only because setRetainInstance keeps this same object.
	 */
	public final void configure(int aIconResId, String aTitle, String aMessage,
			String aPositiveText, String aNeutralText, String aNegativeText,
			RateDialogListener aListener) {

	
		iconResId = aIconResId;
		title = aTitle;
		message = aMessage;
		positiveText = aPositiveText;
		neutralText = aNeutralText;
		negativeText = aNegativeText;
		listener = aListener;
	}

	/**
	 * Any exception thrown while notifying the listener is swallowed here, including the case
	 * where no listener was configured.
	 */
	public void onCancel(DialogInterface dialog) {
		try {
			listener.onCancelled();
		} catch (Exception e) {
		}
	}

	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
			case DialogInterface.BUTTON_POSITIVE :
				listener.onPositive();
				break;
			case DialogInterface.BUTTON_NEUTRAL :
				listener.onNeutral();
				break;
			case DialogInterface.BUTTON_NEGATIVE :
				listener.onNegative();
				break;
			default :
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 
		// An icon id of 0 means no icon is set.
		if (iconResId != 0) {
			builder.setIcon(iconResId);
		}
		
	 
		
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, this);
		builder.setNeutralButton(neutralText, this);
		builder.setNegativeButton(negativeText, this);
		builder.setOnCancelListener(this);

		AlertDialog dialog = builder.create();
		// A touch outside does not cancel the dialog; the back key still cancels it and reaches
		// onCancel.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();
		// Clearing the dismiss message stops the retained dialog from being dismissed when its
		// view is torn down during a configuration change.
		if ((dialog != null) && getRetainInstance())
			dialog.setDismissMessage(null);
		super.onDestroyView();
	}

}
