package com.welvelia.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Vector;

/**
 * Static helpers for text, logging, geometry and bitmaps.
 */
public class Tools
{
	private static final String TAG = "Tools";

	/** Mean earth radius in metres, used by distance. */
	private static final double EARTH_RADIUS_METRES = 6371000.0;

	public static void print(String msg)
	{
		Log.d(TAG, "" + msg);
	}

	public static void print(String tag, String msg)
	{
		Log.d("" + tag, "" + msg);
	}

	public static void printException(Exception e)
	{
		Log.e(TAG, "" + e, e);
	}

	/**
	 * Replaces every occurrence of target in source by replacement, as plain text (no regular
	 * expressions). Note the argument order: Replace("a b", "%20", " ") gives "a%20b". A null
	 * source gives null, and an empty target leaves the source as it is.
	 */
	public static String Replace(String source, String replacement, String target)
	{
		if (source == null || target == null || target.length() == 0)
			return source;
		StringBuffer result = new StringBuffer();
		int from = 0;
		int found;
		while ((found = source.indexOf(target, from)) != -1)
		{
			result.append(source, from, found).append(replacement);
			from = found + target.length();
		}
		result.append(source.substring(from));
		return result.toString();
	}

	/**
	 * Splits text at each occurrence of the separator, taken as plain text ("|" and "$#GIID#$"
	 * are no regular expressions). Empty pieces are kept, so "a,,b," gives "a", "", "b", "", and
	 * "" gives one empty piece. A null text gives an empty array.
	 */
	public static String[] splitStringWithSeparator(String text, String separator)
	{
		if (text == null)
			return new String[0];
		Vector<String> pieces = new Vector<String>();
		if (separator == null || separator.length() == 0)
		{
			pieces.addElement(text);
		}
		else
		{
			int from = 0;
			int found;
			while ((found = text.indexOf(separator, from)) != -1)
			{
				pieces.addElement(text.substring(from, found));
				from = found + separator.length();
			}
			pieces.addElement(text.substring(from));
		}
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}

	/**
	 * Joins the pieces with the separator between them. A null array gives "".
	 */
	public static String joinStringArrayWithSeparator(String[] pieces, String separator)
	{
		StringBuffer result = new StringBuffer();
		if (pieces != null)
		{
			for (int i = 0; i < pieces.length; i++)
			{
				if (i > 0)
					result.append(separator);
				result.append(pieces[i]);
			}
		}
		return result.toString();
	}

	/**
	 * Great-circle distance between two points given in degrees. Unit 'm' (the one used) gives
	 * metres, any other unit kilometres.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2, char unit)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double metres = EARTH_RADIUS_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return unit == 'm' ? metres : metres / 1000.0;
	}

	/**
	 * Returns the display's current width, which swaps with the height on rotation.
	 */
	public static int getWidthByOrientation(Context ctx)
	{
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}

	public static int getHeightByOrientation(Context ctx)
	{
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * Position in pixels of the played part of a bar widthPx wide: 30 s of 120 s on 200 px gives
	 * 50. An unknown total (0) gives 0.
	 */
	public static float getPositionFromTime(float currentSecs, float totalSecs, int widthPx)
	{
		if (totalSecs <= 0)
			return 0;
		return currentSecs / totalSecs * widthPx;
	}

	/**
	 * Returns a copy of the bitmap in which every pixel that is not fully transparent takes the
	 * given colour, keeping its own alpha, so an icon becomes a one-colour silhouette.
	 */
	public static Bitmap ReplaceImageColor(Bitmap src, int color)
	{
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		int rgb = color & 0x00FFFFFF;
		for (int i = 0; i < pixels.length; i++)
		{
			int alpha = pixels[i] & 0xFF000000;
			if (alpha != 0)
				pixels[i] = alpha | rgb;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Returns a copy of the bitmap with its corners rounded by radius pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap src, float radius)
	{
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return result;
	}
}
