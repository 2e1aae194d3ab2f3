/*
 * Informational sheet that shows an optional title and text in the summary_info_sheet_dialog
 * layout. Its constructors use a 150 dp slide distance, except the four-argument one, which takes
 * the distance in pixels. The layout is set as content during construction. The title and text
 * strings are copied into their views only when show runs.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SummaryInfoSheetDialog extends FullScreenDialog {
	Activity context;
	View sheetView;
	String title;
	String text;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 24) {
		}
	}
	/**
	 * Does nothing when the dialog has no window; the first layer has no colour set, so only the
	 * white layer paints anything.
	 */
	private void setWhiteNavigationBar(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			GradientDrawable dim = new GradientDrawable();
			GradientDrawable navBarDrawable = new GradientDrawable();
			navBarDrawable.setShape(GradientDrawable.RECTANGLE);
			navBarDrawable.setColor(Color.WHITE);

			// white layer is pushed below the screen height so it only covers the navigation bar
			Drawable[] layers = {dim, navBarDrawable};
			LayerDrawable windowBackground = new LayerDrawable(layers);
			windowBackground.setLayerInsetTop(1, metrics.heightPixels);

			window.setBackgroundDrawable(windowBackground);
		}
	}

	public SummaryInfoSheetDialog(Context context) {
		super(context, Sizes.dpToPxExt(150));
		this.context = (Activity) context;
		init();
	}

	public SummaryInfoSheetDialog(Context context, String title, String text) {
		super(context, Sizes.dpToPxExt(150));
		this.context = (Activity) context;
		this.text = text;
		this.title = title;
		init();
	}

	public SummaryInfoSheetDialog(Context context, int theme) {
		super(context, Sizes.dpToPxExt(150));
		this.context = (Activity) context;
		init();
	}

	/**
	 * Unlike the other constructors, the int here is a pixel slide distance passed straight to
	 * FullScreenDialog.
	 */
	public SummaryInfoSheetDialog(Context context, int height, String title, String text) {
		super(context, height);
		this.context = (Activity) context;
		this.text = text;
		this.title = title;
		init();
	}

	@Override
	public void show() {
		super.show();
		// Each string is applied only when non-null, otherwise the layout keeps its own text; the
		// lookups run after super.show.
		if (title != null) {
			CoreTextView titleText = sheetView.findViewById(R.id.title);
			titleText.setText(title);
		}
		if (text != null) {
			CoreTextView textText = sheetView.findViewById(R.id.text);
			textText.setText(text);
		}
	}

	private void init() {
		sheetView = context.getLayoutInflater().inflate(R.layout.summary_info_sheet_dialog, null);
		setContentView(sheetView);
	}
}
