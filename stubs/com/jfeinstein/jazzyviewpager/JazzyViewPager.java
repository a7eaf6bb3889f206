/*
 * Stand-in for the JazzyViewPager library, which no registry serves: only the members this app
 * calls. A support-v4 ViewPager that, while the user swipes, transforms the two pages in view
 * (registered with setObjectForPosition) according to the chosen TransitionEffect.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, ZoomIn, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private boolean fadeEnabled;
	private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
	/** Pages whose properties were changed and must be put back when the swipe ends. */
	private final List<View> transformed = new ArrayList<View>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect == null ? TransitionEffect.Standard : effect;
		resetPages();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		resetPages();
	}

	/** Records the page object the adapter made for a position, so swipes can find its view. */
	public void setObjectForPosition(Object object, int position) {
		objects.put(position, object);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (offset <= 0f || offset >= 1f) {
			resetPages();
		} else {
			View left = findViewForPosition(position);
			View right = findViewForPosition(position + 1);
			transform(left, right, offset, offsetPixels);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/** The child view showing the object registered for a position, or null. */
	private View findViewForPosition(int position) {
		Object o = objects.get(position);
		if (o == null)
			return null;
		PagerAdapter adapter = getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == o || (adapter != null && adapter.isViewFromObject(child, o)))
				return child;
		}
		return null;
	}

	private void transform(View left, View right, float offset, int offsetPixels) {
		if (left != null)
			transformPage(left, offset, offsetPixels, true);
		if (right != null)
			transformPage(right, offset, offsetPixels, false);
	}

	/**
	 * Sets one page's properties; offset runs from 0 (left page fully shown) to 1 (right page
	 * fully shown).
	 */
	private void transformPage(View page, float offset, int offsetPixels, boolean isLeft) {
		if (effect == TransitionEffect.Standard && !fadeEnabled)
			return;
		if (!transformed.contains(page))
			transformed.add(page);
		int w = page.getWidth();
		int h = page.getHeight();
		// The share of the move this page has made away from the centre: 0 centred, 1 gone.
		float away = isLeft ? offset : 1f - offset;
		float sign = isLeft ? 1f : -1f;
		page.setCameraDistance(8000f * page.getResources().getDisplayMetrics().density);
		switch (effect) {
		case Standard:
			break;
		case Tablet:
			page.setPivotX(w / 2f);
			page.setPivotY(h / 2f);
			page.setRotationY(sign * 30f * away);
			break;
		case CubeIn:
			page.setPivotX(isLeft ? w : 0);
			page.setPivotY(h / 2f);
			page.setRotationY(-sign * 90f * away);
			break;
		case CubeOut:
			page.setPivotX(isLeft ? w : 0);
			page.setPivotY(h / 2f);
			page.setRotationY(sign * 90f * away);
			break;
		case FlipHorizontal:
		case FlipVertical:
			// The page stays in place and turns over; each is visible for its own half.
			page.setTranslationX(isLeft ? offsetPixels : offsetPixels - w);
			page.setPivotX(w / 2f);
			page.setPivotY(h / 2f);
			if (effect == TransitionEffect.FlipHorizontal)
				page.setRotationY(sign * 180f * away);
			else
				page.setRotationX(sign * 180f * away);
			page.setVisibility(away < 0.5f ? VISIBLE : INVISIBLE);
			break;
		case ZoomIn:
			float scale = isLeft ? 1f - 0.5f * offset : 0.5f + 0.5f * offset;
			page.setPivotX(w / 2f);
			page.setPivotY(h / 2f);
			page.setScaleX(scale);
			page.setScaleY(scale);
			break;
		case RotateUp:
			page.setPivotX(w / 2f);
			page.setPivotY(0);
			page.setRotation(sign * 15f * away);
			break;
		case RotateDown:
			page.setPivotX(w / 2f);
			page.setPivotY(h);
			page.setRotation(-sign * 15f * away);
			break;
		case Accordion:
			// Each page is squeezed into the part of the screen it still covers.
			page.setPivotX(isLeft ? w : 0);
			page.setPivotY(h / 2f);
			page.setScaleX(1f - away);
			break;
		}
		if (fadeEnabled)
			page.setAlpha(1f - away);
	}

	/** Puts back the properties of every page this pager changed. */
	private void resetPages() {
		for (View page : transformed) {
			page.setTranslationX(0);
			page.setRotation(0);
			page.setRotationX(0);
			page.setRotationY(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setAlpha(1);
			page.setVisibility(VISIBLE);
		}
		transformed.clear();
	}
}
