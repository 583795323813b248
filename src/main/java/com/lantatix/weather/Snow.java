package com.lantatix.weather;

import android.graphics.Bitmap;

/**
 * One falling snowflake: its picture, position, fall per tick (speed) and drift per tick (offset).
 */
public class Snow {
	public Bitmap bitmap;
	public float x, y, speed, offset;

	public Snow(Bitmap bitmap, float x, float y, float speed, float offset) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.offset = offset;
	}
}
