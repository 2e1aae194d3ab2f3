/*
 * Presents a view as a sheet that slides up from below over a transparent, screen-sized window.
 * setContentView wraps the view in a full-size RelativeLayout holder and a BottomSheetLayout. It
 * places the sheet height pixels low and animates its translation to 0 over 300 ms. A tap on the
 * holder around the sheet, a swipe down on the sheet, or any dismiss call runs the reverse
 * animation and only then closes the dialog. Subclasses pass the slide distance through the
 * two-argument constructor.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.BottomSheetLayout;
import ru.fensazo.android.podcaster_core.utils.OnSwipeListener;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class FullScreenDialog extends Dialog
{

	/**
	 * Slide distance in pixels: the sheet starts and ends this far below its resting place. The
	 * one-argument constructor leaves it at 0.
	 */
	int height;
	Context context;
	/**
	 * Created in wrapView and moved by the animations in both setContentView and dismiss, so
	 * content must be set before dismiss is called.
	 */
	BottomSheetLayout bottomLayout;
	GestureDetector gestureDetector;


	public FullScreenDialog(Context context)
	{
		super(context, R.style.FullScreenDialog);
		this.context = context;
	}


	public FullScreenDialog(Context context, int height)
	{
		super(context, R.style.FullScreenDialog);

		this.height = height;
		this.context = context;

	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{


		super.onCreate(savedInstanceState);

		gestureDetector = new GestureDetector(getContext(), new OnSwipeListener()
		{
			@Override
			public boolean onSwipe(Direction direction)
			{
				if (direction == Direction.down)
				{

					dismiss();
				}
				return true;
			}
		});

		setCanceledOnTouchOutside(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// The transparent, screen-sized window shows only the sheet, while the holder behind it
		// fills the screen and catches taps around the sheet.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


	}

	@Override
	public void dismiss()
	{
		// slide the sheet out before actually closing the dialog
		ValueAnimator animator = ValueAnimator.ofInt(0, height);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				bottomLayout.setTranslationY((Integer) valueAnimator.getAnimatedValue());
			}
		});
		animator.setDuration(300);
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				// Calls Dialog.dismiss directly, because calling this class's dismiss here would
				// start the slide-out again without end.
				FullScreenDialog.super.dismiss();
			}
		});
		animator.start();
	}

	private View wrapView(final View view)
	{
		RelativeLayout holder = new RelativeLayout(context);
		holder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		bottomLayout = new BottomSheetLayout(context);
		bottomLayout.swipeDownListener = () -> {
			dismiss();
		};
		// The sheet is 450 dp wide on tablets and full width otherwise, centred, with 8 dp margins
		// on every side.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Sizes.isTablet() ? Sizes.dpToPxExt(450) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.setMargins(Sizes.dpToPxExt(8), Sizes.dpToPxExt(8), Sizes.dpToPxExt(8), Sizes.dpToPxExt(8));
		// Clickable, so taps on the sheet stop there and do not reach the holder's listener, which
		// would dismiss the dialog.
		bottomLayout.setClickable(true);
		bottomLayout.setLayoutParams(layoutParams);

		bottomLayout.addView(view);

		// Starts height pixels down so the animation in setContentView can slide it up to 0.
		bottomLayout.setTranslationY(height);
		holder.addView(bottomLayout);


		return holder;
	}

	@Override
	public void setContentView(View view)
	{
		View wrapedView = wrapView(view);
		super.setContentView(wrapedView);

		ValueAnimator animator = ValueAnimator.ofInt(height, 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				bottomLayout.setTranslationY((Integer) valueAnimator.getAnimatedValue());
			}
		});
		animator.setDuration(300);
		animator.start();
	}
}
