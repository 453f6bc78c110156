package com.welvelia.activities.gpmenuitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.welvelia.net.HTTPHelper;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads pictures given by URL (the tweet authors' avatars) into image views. The picture is
 * fetched on its own thread and set on the UI thread; fetched pictures are kept by URL for the
 * life of the process, so list rows that are built again show them at once.
 */
public class DrawableManager
{
	private static final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	public DrawableManager()
	{
	}

	/**
	 * Shows the picture at url in imageView. A null URL or a failed download leaves the view as
	 * it is.
	 */
	public void fetchDrawableOnThread(final String url, final ImageView imageView)
	{
		if (url == null)
			return;
		Bitmap cached;
		synchronized (bitmapCache)
		{
			cached = bitmapCache.get(url);
		}
		if (cached != null)
		{
			imageView.setImageBitmap(cached);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = fetchBitmap(url);
				if (bitmap != null)
				{
					handler.post(new Runnable()
					{
						public void run()
						{
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}

	private Bitmap fetchBitmap(String url)
	{
		InputStream in = null;
		Bitmap bitmap = null;
		try
		{
			in = new HTTPHelper().DownloadURL(url);
			if (in != null)
				bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e)
		{
			Log.e("DrawableManager", "Cannot fetch " + url + ": " + e);
		} finally
		{
			try
			{
				if (in != null)
					in.close();
			} catch (Exception e)
			{
				Log.e("DrawableManager", "Cannot close " + url + ": " + e);
			}
		}
		if (bitmap != null)
		{
			synchronized (bitmapCache)
			{
				bitmapCache.put(url, bitmap);
			}
		}
		return bitmap;
	}
}
