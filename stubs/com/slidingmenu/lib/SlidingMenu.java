/*
 * Stand-in for the SlidingMenu library, which no registry serves: only the members this app
 * calls. The activity's content slides right by the behind width to uncover a menu on its left.
 */
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies on the left of the content (the only mode this stand-in supports). */
	public static final int LEFT = 0;
	/** A horizontal swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Swipes on the content do not open the menu. */
	public static final int TOUCHMODE_NONE = 2;
	/** attachToActivity style: the activity's content slides, the action bar stays. */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_MS = 250;

	private final FrameLayout menuHolder;
	private final FrameLayout contentHolder;
	private View menu;

	private int behindWidth;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean fadeEnabled;
	private float behindScrollScale = 0.33f;
	private Drawable shadow;
	private int shadowWidth;

	/** How far the content is moved right now, 0 (closed) .. behindWidth (open). */
	private float offset;
	/** The state the menu is in or heading to. */
	private boolean menuShowing;
	private ValueAnimator animator;

	// touch tracking
	private final int touchSlop;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
				context.getResources().getDisplayMetrics()));
		menuHolder = new FrameLayout(context);
		contentHolder = new FrameLayout(context);
		addView(menuHolder, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
		addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		applyOffset(0);
	}

	/** Inflates the menu layout into the part behind the content. */
	public void setMenu(int layoutRes) {
		menuHolder.removeAllViews();
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, menuHolder, false);
		menuHolder.addView(menu);
	}

	public View getMenu() {
		return menu;
	}

	public void setMode(int mode) {
		if (mode != LEFT)
			throw new IllegalArgumentException("only LEFT is supported");
	}

	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE)
			throw new IllegalArgumentException("unknown touch mode " + mode);
		touchModeAbove = mode;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		applyOffset(offset);
	}

	/** 0 keeps the menu still; 1 moves it along with the content. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyOffset(offset);
	}

	/** Width in pixels of the uncovered menu. */
	public void setBehindWidth(int width) {
		behindWidth = Math.max(0, width);
		ViewGroup.LayoutParams lp = menuHolder.getLayoutParams();
		lp.width = behindWidth;
		menuHolder.setLayoutParams(lp);
		stopAnimation();
		applyOffset(menuShowing ? behindWidth : 0);
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int width) {
		shadowWidth = Math.max(0, width);
		invalidate();
	}

	/**
	 * Moves the activity's content (the children of android.R.id.content) into this view, above
	 * the menu, and puts this view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT)
			throw new IllegalArgumentException("only SLIDING_CONTENT is supported");
		if (getParent() != null)
			throw new IllegalStateException("already attached");
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null)
			content = (ViewGroup) activity.getWindow().getDecorView();
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			content.removeViewAt(0);
			if (lp instanceof LayoutParams)
				contentHolder.addView(child, lp);
			else
				contentHolder.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		}
		// Opaque content, so the menu does not show through it while it slides.
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.windowBackground, tv, true)) {
			if (tv.resourceId != 0)
				contentHolder.setBackgroundResource(tv.resourceId);
			else if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT)
				contentHolder.setBackgroundColor(tv.data);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Opens the menu if it is closed, closes it if it is open. */
	public void toggle(boolean animate) {
		if (menuShowing)
			showContent(animate);
		else
			showMenu(animate);
	}

	/** Closes the menu, covering it with the content. */
	public void showContent(boolean animate) {
		menuShowing = false;
		moveTo(0, animate);
	}

	private void showMenu(boolean animate) {
		menuShowing = true;
		moveTo(behindWidth, animate);
	}

	private void moveTo(float target, boolean animate) {
		stopAnimation();
		if (!animate || offset == target) {
			applyOffset(target);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				applyOffset((Float) a.getAnimatedValue());
			}
		});
		final float end = target;
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				applyOffset(end);
			}
		});
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			ValueAnimator a = animator;
			animator = null;
			a.removeAllUpdateListeners();
			a.removeAllListeners();
			a.cancel();
		}
	}

	/** Places content, menu and shadow for a content offset of x pixels. */
	private void applyOffset(float x) {
		offset = Math.max(0, Math.min(behindWidth, x));
		contentHolder.setTranslationX(offset);
		float fraction = behindWidth > 0 ? offset / behindWidth : 0;
		menuHolder.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		menuHolder.setTranslationX(-(behindWidth - offset) * behindScrollScale);
		menuHolder.setAlpha(fadeEnabled ? fraction : 1f);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shadowWidth > 0 && offset > 0) {
			int edge = contentHolder.getLeft() + Math.round(offset);
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	/** Starts a touch; true when it falls on the uncovered content of the open menu, which it only closes. */
	private boolean down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		return menuShowing && downX >= offset;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			return down(ev);
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, or when intercepting on open content.
			return down(ev) || touchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_UP:
			// A tap or swipe on the open menu's content closes it; a swipe right opens it.
			if (menuShowing ? downX >= offset : swipe(ev))
				toggle(true);
			return true;
		default:
			return true;
		}
	}

	/** A mostly horizontal move past the slop that opens or closes the menu. */
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy))
			return false;
		if (menuShowing)
			return downX >= offset; // swipe on the uncovered content
		return touchModeAbove == TOUCHMODE_FULLSCREEN && dx > 0;
	}
}
