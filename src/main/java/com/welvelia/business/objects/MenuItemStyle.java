package com.welvelia.business.objects;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.welvelia.utilities.Tools;

/**
 * Row style of a menu list, read from a tab's MenuItemStyle or from a menu item's SubType.
 * The text is a list of name=value entries separated by ';', for example
 * <pre>
 * rowHeight=60;image=5,5,50,50;title=60,8,250,24;titleColor=#FFFFFF;titleSize=18;titleLines=1;
 * titleCaps=1;titleFont=bold;subtitle=60,32,250,20;subtitleColor=#CCCCCC;subtitleSize=14
 * </pre>
 * Areas are x,y,width,height. All positions and sizes are relative: given for a screen
 * REFERENCE_WIDTH pixels wide, they become pixels through convertRelativeToAbsolute (or
 * convertRelativeToAbsoluteAndScale for an image menu). Text sizes are in sp and stay as given.
 * Fonts are normal, bold, italic or bolditalic; caps are 1 or true. Unknown or bad entries are
 * ignored. A null or empty text gives an inactive style, whose rowHeight is still 45.
 */
public class MenuItemStyle {
	public static final float REFERENCE_WIDTH = 320f;
	private static final int DEFAULT_ROW_HEIGHT = 45;

	public boolean isActive = false;

	public boolean hasImage = false;
	public boolean hasTitle = false;
	public boolean hasSubtitle = false;

	public boolean titleIsCaps = false;
	public boolean subtitleIsCaps = false;

	public int titleColor = Color.BLACK;
	public int subtitleColor = Color.BLACK;

	public int rowHeight = DEFAULT_ROW_HEIGHT;

	public int titleNumLines = 1;
	public int subtitleNumLines = 1;

	public float titleTextSize = 18;
	public float subtitleTextSize = 14;

	public Typeface titleTypeface = Typeface.DEFAULT;
	public Typeface subtitleTypeface = Typeface.DEFAULT;

	/** x, y, width, height in pixels once converted. */
	public int[] imageArea = new int[4];
	public int[] titleArea = new int[4];
	public int[] subtitleArea = new int[4];

	// The values as given, kept so that every conversion starts again from them.
	private float relRowHeight = DEFAULT_ROW_HEIGHT;
	private float[] relImageArea = new float[4];
	private float[] relTitleArea = new float[4];
	private float[] relSubtitleArea = new float[4];

	public MenuItemStyle(String style) {
		if (style == null || style.trim().length() == 0)
			return;
		isActive = true;
		String[] entries = Tools.splitStringWithSeparator(style, ";");
		for (int i = 0; i < entries.length; i++) {
			int eq = entries[i].indexOf('=');
			if (eq < 0)
				continue;
			String name = entries[i].substring(0, eq).trim();
			String value = entries[i].substring(eq + 1).trim();
			try {
				setEntry(name, value);
			} catch (Exception e) {
				Log.e("MenuItemStyle", "Bad style entry <" + entries[i] + ">: " + e);
			}
		}
		// Until converted, the values stand as given.
		scale(1f, 1f);
	}

	private void setEntry(String name, String value) {
		if (name.equalsIgnoreCase("rowHeight")) {
			relRowHeight = Float.parseFloat(value);
		} else if (name.equalsIgnoreCase("image")) {
			relImageArea = ParseFloatsArea(value);
			hasImage = true;
		} else if (name.equalsIgnoreCase("title")) {
			relTitleArea = ParseFloatsArea(value);
			hasTitle = true;
		} else if (name.equalsIgnoreCase("titleColor")) {
			titleColor = Color.parseColor(value);
		} else if (name.equalsIgnoreCase("titleSize")) {
			titleTextSize = Float.parseFloat(value);
		} else if (name.equalsIgnoreCase("titleLines")) {
			titleNumLines = Integer.parseInt(value);
		} else if (name.equalsIgnoreCase("titleCaps")) {
			titleIsCaps = isTrue(value);
		} else if (name.equalsIgnoreCase("titleFont")) {
			titleTypeface = parseTypeface(value);
		} else if (name.equalsIgnoreCase("subtitle")) {
			relSubtitleArea = ParseFloatsArea(value);
			hasSubtitle = true;
		} else if (name.equalsIgnoreCase("subtitleColor")) {
			subtitleColor = Color.parseColor(value);
		} else if (name.equalsIgnoreCase("subtitleSize")) {
			subtitleTextSize = Float.parseFloat(value);
		} else if (name.equalsIgnoreCase("subtitleLines")) {
			subtitleNumLines = Integer.parseInt(value);
		} else if (name.equalsIgnoreCase("subtitleCaps")) {
			subtitleIsCaps = isTrue(value);
		} else if (name.equalsIgnoreCase("subtitleFont")) {
			subtitleTypeface = parseTypeface(value);
		}
	}

	private static boolean isTrue(String value) {
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	private static Typeface parseTypeface(String value) {
		if (value.equalsIgnoreCase("bold"))
			return Typeface.DEFAULT_BOLD;
		if (value.equalsIgnoreCase("italic"))
			return Typeface.defaultFromStyle(Typeface.ITALIC);
		if (value.equalsIgnoreCase("bolditalic"))
			return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
		return Typeface.DEFAULT;
	}

	/**
	 * Reads an area "x,y,width,height" into four floats; missing values are 0, so a shorter list
	 * still gives four.
	 */
	public static float[] ParseFloatsArea(String area) {
		float[] values = new float[4];
		String[] parts = Tools.splitStringWithSeparator(area, ",");
		for (int i = 0; i < parts.length && i < 4; i++) {
			values[i] = Float.parseFloat(parts[i].trim());
		}
		return values;
	}

	/**
	 * Turns the relative values into pixels for a list as wide as the display. It starts from
	 * the values as given each time, so calling it again gives the same result.
	 */
	public void convertRelativeToAbsolute(int displayWidth) {
		float factor = displayWidth / REFERENCE_WIDTH;
		scale(factor, factor);
	}

	/**
	 * For an image menu: the rows lie on the button image, which is drawn scaled by scaleX and
	 * scaleY, so the values are scaled the same way. That scale already maps the image to the
	 * display width, so displayWidth adds nothing.
	 */
	public void convertRelativeToAbsoluteAndScale(int displayWidth, float scaleX, float scaleY) {
		scale(scaleX, scaleY);
	}

	private void scale(float scaleX, float scaleY) {
		rowHeight = Math.round(relRowHeight * scaleY);
		imageArea = scaleArea(relImageArea, scaleX, scaleY);
		titleArea = scaleArea(relTitleArea, scaleX, scaleY);
		subtitleArea = scaleArea(relSubtitleArea, scaleX, scaleY);
	}

	private static int[] scaleArea(float[] area, float scaleX, float scaleY) {
		return new int[] { Math.round(area[0] * scaleX), Math.round(area[1] * scaleY),
				Math.round(area[2] * scaleX), Math.round(area[3] * scaleY) };
	}
}
