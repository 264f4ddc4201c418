/*
 * Plain mutable holder whose four values the constructor sets together. dx, dy and radius are
 * floats.
 */
package com.lantatix.fineadscreensdk.screen.view.data;

/**
 * Shadow of the lock screen's bottom icons and labels: colour, offset and blur radius.
 */
public class ShadowStyle
{
	public int color;
	public float dx;
	public float dy;
	public float radius;

	public ShadowStyle(int color, float dx, float dy, float radius) {
		this.color = color;
		this.dx = dx;
		this.dy = dy;
		this.radius = radius;
	}
}
