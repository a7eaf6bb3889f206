/*
 * Stand-in for the ViewBadger library (BadgeView), which no registry serves: only the members
 * this app calls. A small TextView laid over the top-right corner of a target view; it starts
 * hidden, show() and hide() toggle it.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		float dp = context.getResources().getDisplayMetrics().density;
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int padH = Math.round(6 * dp), padV = Math.round(2 * dp);
		setPadding(padH, padV, padH, padV);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setVisibility(GONE);
		attachTo(target);
	}

	/** Puts the badge over the target's top-right corner, in a FrameLayout that takes the target's place. */
	private void attachTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		parent.removeViewAt(index);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, target.getLayoutParams());
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
