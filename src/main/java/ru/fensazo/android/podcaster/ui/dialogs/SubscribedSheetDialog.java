/*
 * Confirmation sheet, 260 dp tall, that shows the subscribed_sheet_dialog layout with no data
 * bound to it. Each constructor inflates the layout through the Activity and sets it as content,
 * which also starts the slide-up.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SubscribedSheetDialog extends FullScreenDialog {
	Activity context;
	View sheetView;
	String title;
	String text;

	/**
	 * The context must be an Activity because of the cast and the inflater used in init.
	 */
	public SubscribedSheetDialog(Context context) {
		super(context, Sizes.dpToPxExt(260));
		this.context = (Activity) context;
		init();
	}

	public SubscribedSheetDialog(Context context, String title, String text) {
		super(context, Sizes.dpToPxExt(260));
		this.context = (Activity) context;
		this.text = text;
		this.title = title;
		init();
	}

	public SubscribedSheetDialog(Context context, int theme) {
		super(context, Sizes.dpToPxExt(260));
		this.context = (Activity) context;
		init();
	}

	public SubscribedSheetDialog(Context context, int theme, String title, String text) {
		super(context, Sizes.dpToPxExt(260));
		this.context = (Activity) context;
		this.text = text;
		this.title = title;
		init();
	}

	@Override
	public void show() {
		super.show();
	}

	private void init() {
		// Setting content here, during construction, gives the sheet its starting offset before
		// show is called.
		sheetView = context.getLayoutInflater().inflate(R.layout.subscribed_sheet_dialog, null);
		setContentView(sheetView);
	}
}
