/*
 * Builds a tip dialog from a layout: Builder collects a title and button texts as resource ids
 * plus a message and two click listeners, and create inflates the layout, fills it and wires each
 * button. A zero id hides the matching title or button, and each create call makes a new dialog
 * from the current settings.
 */
package com.renvenia.book.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenia.book.R;

/**
 * 提示对话框：标题、内容、确定和取消两个按钮。点按钮先回调监听，再关闭对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.TipDialogStyle);
	}

	public static class Builder {
		private Context context;
		/**
		 * String resource id; 0, the default, hides the title view.
		 */
		private int title;
		private String message;
		private int positiveButtonText;
		private int negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog exists before the buttons are wired so their click handlers can pass it
			// to the listener and dismiss it.
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			TextView tvTitle = (TextView) layout.findViewById(R.id.dialog_title);
			if (title != 0) {
				tvTitle.setText(title);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			setButton((Button) layout.findViewById(R.id.dialog_positive), positiveButtonText,
					positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(R.id.dialog_negative), negativeButtonText,
					negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(Button button, int text, final DialogInterface.OnClickListener listener,
				final CustomDialog dialog, final int which) {
			// A zero text id hides the button and leaves it without a click handler.
			if (text == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener still closes the dialog; a listener receives this dialog and
					// BUTTON_POSITIVE or BUTTON_NEGATIVE.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
