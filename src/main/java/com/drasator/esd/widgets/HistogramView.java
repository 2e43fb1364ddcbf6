/*
 * Draws one bar whose length is a clamped fraction of the view, in a fill colour that can be
 * changed while running. Each setter stores its value and calls invalidate, so the next onDraw
 * reads progress, orientation and the paint together and paints only the bar.
 */
package com.drasator.esd.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A single bar of a bar chart. The bar fills {@code progress} of the view (0..1) in the rate
 * colour: from the bottom up when vertical ({@link #VERTICAL}, 1), from the left when horizontal
 * ({@link #HORIZONTAL}, 0). The rest of the view is left transparent.
 */
public class HistogramView extends View {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private final Paint ratePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double progress;
	private int orientation = VERTICAL;

	public HistogramView(Context context) {
		super(context);
		init();
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ratePaint.setStyle(Paint.Style.FILL);
		ratePaint.setColor(Color.parseColor("#46C1FC"));
	}

	/** Fraction of the view to fill; NaN counts as 0, values are clamped to 0..1. */
	public void setProgress(double progress) {
		// The NaN test must come first: every comparison with NaN is false, so NaN would pass both
		// range checks and be stored. Examples: -0.5 becomes 0, 1.7 becomes 1.
		if (Double.isNaN(progress) || progress < 0) {
			progress = 0;
		} else if (progress > 1) {
			progress = 1;
		}
		this.progress = progress;
		invalidate();
	}

	/** Bar colour as a {@link Color#parseColor(String)} string, e.g. "#46C1FC". */
	public void setRateBackgroundColor(String color) {
		ratePaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/** 1 = vertical (grows from the bottom), 0 = horizontal (grows from the left). */
	public void setOrientation(int orientation) {
		// Any value other than VERTICAL, not only HORIZONTAL, makes onDraw draw the horizontal
		// bar.
		this.orientation = orientation;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// An empty bar, or a view with zero width or height (as before layout), returns without
		// drawing anything.
		if (progress <= 0 || width == 0 || height == 0) {
			return;
		}
		if (orientation == VERTICAL) {
			// Example: progress 0.25 in a view 200 pixels high gives barHeight 50, so the rect
			// runs from 150 to 200 and sits on the bottom edge.
			float barHeight = (float) (progress * height);
			canvas.drawRect(0, height - barHeight, width, height, ratePaint);
		} else {
			float barWidth = (float) (progress * width);
			canvas.drawRect(0, 0, barWidth, height, ratePaint);
		}
	}
}
