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
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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
		if (target != null)
			attachTo(target);
	}

	/**
	 * Puts the badge over the target's top-right corner: beside it in a RelativeLayout parent
	 * when the target has an id, otherwise in a FrameLayout that takes the target's place.
	 */
	private void attachTo(View target) {
		ViewParent p = target.getParent();
		if (!(p instanceof ViewGroup))
			return;
		ViewGroup parent = (ViewGroup) p;
		if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			parent.addView(this, parent.indexOfChild(target) + 1, lp);
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetLp = target.getLayoutParams();
		parent.removeViewAt(index);
		FrameLayout container = new FrameLayout(getContext());
		if (targetLp != null)
			parent.addView(container, index, targetLp);
		else
			parent.addView(container, index);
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
