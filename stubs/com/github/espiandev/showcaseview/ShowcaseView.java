/*
 * Stand-in for the ShowcaseView library, which no registry serves: only the members this app
 * calls. An overlay over the whole window that dims it, outlines the target view (when the
 * activity has a view with that id), and shows a title, a text and an "OK" button that hides it.
 */
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends FrameLayout {

	public interface OnShowcaseEventListener {
		void onShowcaseViewShow(ShowcaseView showcaseView);

		void onShowcaseViewHide(ShowcaseView showcaseView);
	}

	public static class ConfigOptions {
		/** The overlay takes every touch, so none reaches the views below it. */
		public boolean block = true;
		/** Only false, as the app sets it, is supported: a tap outside the text and button does nothing. */
		public boolean hideOnClickOutside = false;
	}

	private static final int DIM_COLOR = 0xA0000000;
	private static final int OUTLINE_COLOR = 0xFFFFD700;

	private final ConfigOptions options;
	private final View target;
	private final LinearLayout card;
	private final TextView titleView;
	private final TextView textView;
	private final Button button;
	private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path dimPath = new Path();
	private final RectF targetRect = new RectF();
	private final int[] location = new int[2];
	private final float dp;
	private OnShowcaseEventListener listener;
	private boolean showing;

	private ShowcaseView(Context context, View target, String title, String text, ConfigOptions options) {
		super(context);
		this.options = options != null ? options : new ConfigOptions();
		this.target = target;
		dp = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		setClickable(false);

		dimPaint.setColor(DIM_COLOR);
		dimPaint.setStyle(Paint.Style.FILL);
		outlinePaint.setColor(OUTLINE_COLOR);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3 * dp);

		card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		int pad = Math.round(16 * dp);
		card.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xF0FFFFFF);
		bg.setCornerRadius(8 * dp);
		card.setBackground(bg);

		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setTextColor(Color.BLACK);
		card.addView(titleView);

		textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.DKGRAY);
		textView.setPadding(0, Math.round(8 * dp), 0, Math.round(8 * dp));
		card.addView(textView);

		button = new Button(context);
		button.setText("OK");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		blp.gravity = Gravity.END;
		card.addView(button, blp);

		int margin = Math.round(24 * dp);
		LayoutParams clp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		clp.setMargins(margin, margin, margin, margin);
		addView(card, clp);
	}

	/**
	 * Lays a showcase over the whole window of the activity, marking the view with the given id
	 * if the activity has one, and returns it shown.
	 */
	public static ShowcaseView insertShowcaseView(int viewId, Activity activity, String title,
			String text, ConfigOptions options) {
		View target = activity.findViewById(viewId);
		ShowcaseView sv = new ShowcaseView(activity, target, title, text, options);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(sv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		sv.showing = true;
		return sv;
	}

	public void setTextColors(int titleColor, int textColor) {
		titleView.setTextColor(titleColor);
		textView.setTextColor(textColor);
	}

	/** Sets the listener; as the overlay is already up, it is told so at once. */
	public void setOnShowcaseEventListener(OnShowcaseEventListener l) {
		listener = l;
		if (listener != null && showing)
			listener.onShowcaseViewShow(this);
	}

	/** Takes the overlay off the window and tells the listener; does nothing the second time. */
	public void hide() {
		if (!showing)
			return;
		showing = false;
		setVisibility(GONE);
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
		if (listener != null)
			listener.onShowcaseViewHide(this);
	}

	/** The target's bounds in this view's coordinates, or false when it is not on screen. */
	private boolean findTargetRect() {
		if (target == null || !target.isShown() || target.getWidth() == 0 || target.getHeight() == 0)
			return false;
		target.getLocationInWindow(location);
		float tx = location[0], ty = location[1];
		getLocationInWindow(location);
		tx -= location[0];
		ty -= location[1];
		float pad = 6 * dp;
		targetRect.set(tx - pad, ty - pad, tx + target.getWidth() + pad, ty + target.getHeight() + pad);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		dimPath.reset();
		dimPath.setFillType(Path.FillType.EVEN_ODD);
		dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		boolean found = findTargetRect();
		if (found)
			dimPath.addRoundRect(targetRect, 8 * dp, 8 * dp, Path.Direction.CW);
		canvas.drawPath(dimPath, dimPaint);
		if (found)
			canvas.drawRoundRect(targetRect, 8 * dp, 8 * dp, outlinePaint);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return options.block;
	}
}
