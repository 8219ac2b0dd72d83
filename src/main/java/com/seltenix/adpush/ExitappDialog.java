/*
 * Reuses AdpushDialog's lookup and button wiring with its own layout and ids, and adds a title.
 * The ad image only opens the link and reports an exit-app click; there is no link button. The
 * negative button cancels and the positive one dismisses and finishes the activity the builder was
 * given. showBody is the only call here that changes the image's visibility; until then it stays
 * as the layout sets it.
 */
package com.seltenix.adpush;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The exit dialog: a title, the cached ad as its body once showBody() is called, and two buttons.
 * The negative button cancels, the positive one ends the game.
 */
public class ExitappDialog extends AdpushDialog {
	ExitappDialog(Context context) {
		// Selects the exit layout by name, so its ids carry the exitapp_ prefix rather than
		// adpush_.
		super(context, "exitapp_dialog");
	}

	public void showBody() {
		image.setVisibility(View.VISIBLE);
	}

	public static class Builder extends AdpushDialog.Builder {
		private int title = 0;

		public Builder(Context context) {
			super(context);
		}
		public void setTitle(int resId) {
			title = resId;
		}
		@Override
		public ExitappDialog create() {
			final ExitappDialog dialog = new ExitappDialog(context);
			((TextView) dialog.view("exitapp_title")).setText(title);
			dialog.image = (ImageView) dialog.view("exitapp_image");
			dialog.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.openUrl();
					AdpushAgent.getInstance().onClickExitappDialog();
				}
			});
			dialog.setButton("exitapp_button1", negativeButton, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// cancel rather than dismiss, so a cancel listener sees this as backing out;
					// the dismiss listener still runs either way.
					dialog.cancel();
				}
			});
			dialog.setButton("exitapp_button2", positiveButton, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismisses first so the dismiss listener runs before the activity ends. The
					// cast requires the builder's context to be an Activity.
					dialog.dismiss();
					((Activity) context).finish();
				}
			});
			dialog.setOnShowListener(new ExitappDialogShowListener(this));
			dialog.setOnDismissListener(new ExitappDialogDismissListener(this));
			return dialog;
		}
	}
}
