/*
 * Re-exports the ProgressWheel styleable array from a class that cannot be instantiated.
 */
package com.drasator.esd;

/**
 * The attribute set HomeButton reads from its layout tag.
 */
public final class StyleableAttrs {

	public static final int[] ProgressWheel = R.styleable.ProgressWheel;

	private StyleableAttrs() {
	}
}
