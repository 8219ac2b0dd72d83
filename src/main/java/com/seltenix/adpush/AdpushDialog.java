/*
 * Builds a title-less dialog from a layout looked up by name, and wires its image and two buttons.
 * Builder.create makes the dialog, fills its image field and sets the listeners, and display()
 * later supplies the bitmap and the link. The order is fixed: create first, then display, then
 * show; openUrl uses whatever url display stored. The two button texts are string resource ids
 * kept in the builder, so both setters must be called before create.
 */
package com.seltenix.adpush;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The ad-push dialog: the ad's image and two buttons. The image and the positive button open the
 * ad's link, the negative button closes the dialog.
 */
public class AdpushDialog extends Dialog {
	ImageView image = null;
	private String url = null;

	/**
	 * The layout is found by name at run time. getIdentifier returns 0 for a name the app's
	 * package lacks, so the named layout must exist.
	 */
	AdpushDialog(Context context, String layout) {
		super(context);
		// Window features must be requested before content is set, so this line has to stay above
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContext().getResources().getIdentifier(layout, "layout", getContext().getPackageName()));
	}

	/**
	 * image is only assigned by a builder's create, so calling this on a dialog made any other way
	 * fails on a null image.
	 */
	public void display(Bitmap bitmap, String url) {
		image.setImageBitmap(bitmap);
		this.url = url;
	}

	/**
	 * Uses the url from the last display call; before any display it is still null.
	 */
	void openUrl() {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Resolves a view id by its name in the app's package, so callers and the layout share plain
	 * string names rather than R constants.
	 */
	View view(String id) {
		return findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
	}

	/**
	 * text is a string resource id, not a character sequence, so the Builder's default of 0 does
	 * not name a real string.
	 */
	void setButton(String id, int text, View.OnClickListener listener) {
		Button button = (Button) view(id);
		button.setText(text);
		button.setOnClickListener(listener);
	}

	public static class Builder {
		final Context context;
		int negativeButton = 0;
		int positiveButton = 0;

		public Builder(Context context) {
			this.context = context;
		}
		public void setNegativeButton(int resId) {
			negativeButton = resId;
		}
		public void setPositiveButton(int resId) {
			positiveButton = resId;
		}
		/**
		 * The layout is set in the constructor, so the image and buttons can be looked up at once.
		 * Each listener closes over the final dialog.
		 */
		public AdpushDialog create() {
			final AdpushDialog dialog = new AdpushDialog(context, "adpush_dialog");
			dialog.image = (ImageView) dialog.view("adpush_image");
			// The image and the positive button share this one listener, so either opens the link
			// and then tells the agent of the click.
			View.OnClickListener open = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.openUrl();
					AdpushAgent.getInstance().onClickAdpushDialog();
				}
			};
			dialog.image.setOnClickListener(open);
			dialog.setButton("adpush_button2", positiveButton, open);
			dialog.setButton("adpush_button1", negativeButton, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.setOnShowListener(new AdpushDialogShowListener(this));
			dialog.setOnDismissListener(new AdpushDialogDismissListener(this));
			return dialog;
		}
	}
}
