/*
 * Lays out its children on an arc of fixed radius around one corner and sizes itself to hold that
 * arc. onMeasure reserves the radius plus the largest child in each direction, and onLayout places
 * each child at its open spot on the arc. The position field picks the corner through isLeft and
 * isBottom, and the same two tests drive getFlagX and getFlagY for the animation code. status is
 * only recorded here; its one effect in this class is hiding children that are added while it
 * reads closed.
 */
package com.drasator.esd.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Arc menu container anchored in one corner. Its children fan out over a quarter circle of
 * {@link #getRadius()} dp around that corner; {@link MenuAnimations#toggleMenu} slides them in from
 * the corner and back. Child i of n is laid out at angle (π/2)/(n−1)·i measured from the vertical
 * arm, so child 0 sits straight above (or below) the corner and the last child straight beside it.
 * <p>
 * The laid-out spot is the open position. The toggle animation starts at
 * ({@link #getFlagX()}·r·sinθ, {@link #getFlagY()}·r·cosθ) relative to it, which is the corner cell,
 * where every child overlaps. Children are hidden (GONE) while the menu is closed, including
 * children added while it is closed; {@code getChildAt(0).getVisibility() == VISIBLE} therefore
 * means "open" to the activities.
 * <p>
 * Positions: 1 left-top, 2 right-top, 3 left-bottom (the only one the screens use), 4 right-bottom.
 * Status: {@link #STATUS_CLOSED} (5, initial) or {@link #STATUS_OPEN} (6).
 */
public class MenuItemView extends ViewGroup {

	public static final int POSITION_LEFT_TOP = 1;
	public static final int POSITION_RIGHT_TOP = 2;
	public static final int POSITION_LEFT_BOTTOM = 3;
	public static final int POSITION_RIGHT_BOTTOM = 4;

	/** The next toggle opens the menu. */
	public static final int STATUS_CLOSED = 5;
	/** The next toggle closes the menu. */
	public static final int STATUS_OPEN = 6;

	/**
	 * The radius is kept in dp and converted to pixels only during measure and layout, through
	 * MenuAnimations.dpToPx.
	 */
	private static final float DEFAULT_RADIUS_DP = 90f;

	private int position = POSITION_LEFT_BOTTOM;
	private float radius = DEFAULT_RADIUS_DP;
	private int status = STATUS_CLOSED;

	public MenuItemView(Context context) {
		super(context);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the anchor corner (see the class comment); 3 is left-bottom. */
	public void setPosition(int position) {
		// Any value other than 1 to 4 makes both isLeft and isBottom false, so the menu is laid
		// out like right-top.
		this.position = position;
		requestLayout();
	}

	/** Sets the arc radius in dp. */
	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
	}

	/** The arc radius in dp. */
	public float getRadius() {
		return radius;
	}

	/**
	 * Sign of the x offset from a child's open spot back to the corner: −1 when the menu fans out
	 * to the right (left corners), +1 otherwise.
	 */
	public int getFlagX() {
		return isLeft() ? -1 : 1;
	}

	/**
	 * Sign of the y offset from a child's open spot back to the corner: +1 when the menu fans out
	 * upwards (bottom corners), −1 otherwise.
	 */
	public int getFlagY() {
		return isBottom() ? 1 : -1;
	}

	/** 5 = closed, 6 = open. */
	public int getStatus() {
		return status;
	}

	/**
	 * Only records the status; child visibility and layout are not touched.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	private boolean isLeft() {
		return position == POSITION_LEFT_TOP || position == POSITION_LEFT_BOTTOM;
	}

	private boolean isBottom() {
		return position == POSITION_LEFT_BOTTOM || position == POSITION_RIGHT_BOTTOM;
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// All of ViewGroup's addView overloads end in this one, so children inflated from XML are
		// also hidden while the menu is closed.
		if (status == STATUS_CLOSED) {
			child.setVisibility(View.GONE);
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxChildWidth = 0;
		int maxChildHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// GONE children are measured too, so the size does not change when the menu opens.
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// Rounded up so that a fractional pixel radius never clips the farthest child.
		int r = (int) Math.ceil(radiusPx());
		int wantedWidth = getPaddingLeft() + getPaddingRight() + r + maxChildWidth;
		// For example, a 180px radius with 48px children wants 228px each way plus padding;
		// resolveSize then lets an exact spec win and caps the size at an AT_MOST limit.
		int wantedHeight = getPaddingTop() + getPaddingBottom() + r + maxChildHeight;
		wantedWidth = Math.max(wantedWidth, getSuggestedMinimumWidth());
		wantedHeight = Math.max(wantedHeight, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int count = getChildCount();
		float radiusPx = radiusPx();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Same arithmetic as MenuAnimations.toggleMenu, so the animation ends on this spot.
			float angle = count > 1 ? (float) (Math.PI / 2) / (count - 1) * i : 0f;
			// A single child gets angle 0, which avoids dividing by zero and places that child
			// straight above or below the corner.
			int dx = Math.round((float) (radiusPx * Math.sin(angle)));
			// For example, three children on a 180px radius get angles 0, π/4 and π/2, which give
			// (dx, dy) of (0, 180), (127, 127) and (180, 0).
			int dy = Math.round((float) (radiusPx * Math.cos(angle)));

			// dx moves the child away from the anchored side; with dx at 0 the child's near edge
			// sits on the padding.
			int left = isLeft()
					? getPaddingLeft() + dx
					: width - getPaddingRight() - childWidth - dx;
			// For bottom corners dy lifts the child up from the bottom padding; for top corners it
			// moves the child down from the top padding.
			int top = isBottom()
					? height - getPaddingBottom() - childHeight - dy
					: getPaddingTop() + dy;
			child.layout(left, top, left + childWidth, top + childHeight);
		}
	}

	private float radiusPx() {
		return MenuAnimations.dpToPx(getContext(), radius);
	}
}
