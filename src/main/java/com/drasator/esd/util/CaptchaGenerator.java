/*
 * Produces a picture check code and remembers its text. Each createImage draws a fresh random
 * 4-character code with jittered, rotated glyphs and noise lines on a fixed-size bitmap, and
 * stores the code in the single shared instance. Both methods lock that instance, so getCode never
 * sees a code whose picture is still being drawn. Only the latest code is kept.
 */
package com.drasator.esd.util;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The picture check code of the payment and withdrawal forms. One instance for the whole app:
 * each createImage makes a new code, and getCode returns the latest one (case-sensitive), so
 * a screen may check a code that another screen showed.
 */
public final class CaptchaGenerator {

	/** Digits and letters, without the look-alikes 0/O/o, 1/I/l. */
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz";
	private static final int LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int LINES = 4;

	/**
	 * Created eagerly at class load, so getInstance needs no locking.
	 */
	private static final CaptchaGenerator instance = new CaptchaGenerator();

	private final Random random = new Random();
	/**
	 * Overwritten by each createImage; null until the first picture.
	 */
	private String code;

	private CaptchaGenerator() {
	}

	public static CaptchaGenerator getInstance() {
		return instance;
	}

	/** Makes a new random 4-character code and returns its picture. */
	public synchronized Bitmap createImage() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = builder.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text size 48 * 0.6 = 28.8 px.
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// 120 / 5 = 24 px per slot, which leaves spare width for the jitter.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			canvas.save();
			// step / 2 is integer 12, and step / 3 is 8, so the glyphs start at 12, 36, 60 and 84
			// px, each shifted right by 0 to 7 px.
			float x = step / 2 + i * step + random.nextInt(step / 3);
			// The baseline is 33.6 px plus 0 to 7 px.
			float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 6);
			// Each glyph rotates -15 to 14 degrees about its own anchor; save and restore keep the
			// rotations from adding up.
			canvas.rotate(random.nextInt(30) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** The code of the last picture made, or null before the first one. */
	public synchronized String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels below 160 keep the ink darker than the grey background (238).
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
