/*
 * Draws a 4-char picture captcha and remembers its text. One shared instance holds the last code,
 * so getCode matches only the most recent createBitmap. Each call replaces the code and returns a
 * new bitmap.
 */
package com.elvavel.nantongehome.datautil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：随机 4 位字母和数字，画在带干扰线的小图上。
 */
public class VerifyCode {

	/** 去掉了容易混淆的 0、O、1、I、l 等字符 */
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
	private static final int CODE_LENGTH = 4;
	private static final int LINE_COUNT = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int FONT_SIZE = 32;

	private static VerifyCode sInstance;

	private final Random mRandom = new Random();
	/**
	 * Null until createBitmap first runs.
	 */
	private String mCode;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized VerifyCode getInstance() {
		if (sInstance == null) {
			sInstance = new VerifyCode();
		}
		return sInstance;
	}

	private VerifyCode() {
	}

	/** 生成新的验证码并画出图片 */
	public Bitmap createBitmap() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			code.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
		}
		mCode = code.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// 120 / 4 = 30 px per char; x falls in i*30+6 to i*30+13, for example 96 to 103 for the
		// last char.
		int step = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			float x = i * step + 6 + mRandom.nextInt(8);
			// The baseline lands between 33 and 38, which keeps 32 px text inside the 48 px
			// height.
			float y = HEIGHT - 10 - mRandom.nextInt(6);
			canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
		}
		paint.setStrokeWidth(2);
		// Lines are drawn after the text, so they cross over it.
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
					mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** 最近一次画出的验证码 */
	public String getCode() {
		return mCode;
	}

	private int randomColor() {
		// Channels below 160 keep the text and lines darker than the rgb(238,238,238) background.
		return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
	}
}
