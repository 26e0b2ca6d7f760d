/*
 * Builder stores the texts and listeners, and create() inflates the layout, fills in the title and
 * message and wires both buttons through setButton. Each visible button calls its listener, if one
 * is set, with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, then dismisses the dialog.
 */
package com.lanririo.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A dialog drawn from layout_alert_dialog: a title, a message and up to two buttons. A button
 * with no text is hidden; one button alone takes the single-button background.
 */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context) {
		// Every instance uses DialogStyle from this library's resources.
		super(context, R.style.DialogStyle);
	}

	public static class Builder {
		private Context context;
		private String title;
		private CharSequence message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(context);
			// Inflated without a parent, so the layout_ attributes on the root in the XML are not
			// applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// 两个按钮时左边是确认按钮，右边是取消按钮
			boolean both = !TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText);
			setButton(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, BUTTON_POSITIVE, both ? R.drawable.selector_left_btn : R.drawable.selector_single_btn);
			setButton(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, BUTTON_NEGATIVE, both ? R.drawable.selector_right_btn : R.drawable.selector_single_btn);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final AlertDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which, int background) {
			// A null or empty label hides the button, and no click handler is attached to it.
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setBackgroundResource(background);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismisses even when no listener was given, so every visible button closes
					// the dialog.
					dialog.dismiss();
				}
			});
		}
	}
}
