/*
 * Shows the images in PhotoGalleryMenuItem.mImageIds full screen in an ImageSwitcher with fade
 * transitions, starting at the index passed as "imageId". Horizontal swipes move the shared index
 * id one image at a time. A tap, or a swipe past either end, opens a top popup with an image
 * counter and a bottom popup with play, done and email buttons. Play starts a Timer whose task
 * posts Timer_Tick to the UI thread; each tick shows the image at id, then increments id, and
 * finishes the activity once id passes the last image. The email popup takes the image at id,
 * clamped to the last one, and either shares it through ACTION_SEND or inserts it into MediaStore.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CImage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SlideShow extends Activity implements ViewSwitcher.ViewFactory
{

	private ImageSwitcher mSwitcher;
	private PopupWindow mPopupWindow, bottomPopup, topPopup;

	/**
	 * downX and moveX hold the x positions of touch down and touch up, and their difference gives
	 * the swipe direction; startSlideShow equal to 1 starts playback at once.
	 */
	private int downX, moveX, startSlideShow;
	/**
	 * A cancelled Timer cannot be scheduled again, so slideShow replaces this with a new Timer
	 * each time playback starts.
	 */
	private Timer timer = new Timer();
	/**
	 * Index into mImageIds; while the slideshow runs it points one past the image on screen,
	 * because Timer_Tick increments it after showing.
	 */
	private int id;

	RelativeLayout.LayoutParams params;

	CImage img;
	/**
	 * True while the timer runs; it changes the counter text, the button images and whether the
	 * email button reacts.
	 */
	public boolean isSlideShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			// Remove notification bar
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		catch (Exception e)
		{
			System.exit(0);
		}

		// Bundle.getInt returns 0 for a missing key, so an absent "imageId" starts at the first
		// image and an absent "startSlideShow" does not start playback.
		id = getIntent().getExtras().getInt("imageId");
		startSlideShow = getIntent().getExtras().getInt("startSlideShow");

		// requestWindowFeature must come before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSwitcher = new ImageSwitcher(this);
		mSwitcher.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The factory has to be set before setImageDrawable, because the switcher creates its two
		// ImageViews through makeView.
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		try
		{
			// An index outside mImageIds throws here and the catch ends the process.
			mSwitcher.setImageDrawable(PhotoGalleryMenuItem.mImageIds.get(id));
		}
		catch (Exception e)
		{
			System.exit(0);
		}

		setContentView(mSwitcher);

		mSwitcher.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
					downX = (int) event.getX();
				}
				if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					moveX = (int) event.getX();
					if (topPopup != null)
						topPopup.dismiss();
					if (bottomPopup != null)
						bottomPopup.dismiss();
					// Example: down at x=300 and up at x=100 gives 200 > 0, a swipe to the left,
					// so the next image is shown unless id is already the last index. Equal
					// positions (a tap) and swipes at either end fall through to the popups.
					if ((downX - moveX) > 0 && id < (PhotoGalleryMenuItem.mImageIds.size() - 1))
					{
						mSwitcher.setImageDrawable(PhotoGalleryMenuItem.mImageIds.get(++id));

					}
					else if ((downX - moveX) < 0 && id >= 1)
					{
						mSwitcher.setImageDrawable(PhotoGalleryMenuItem.mImageIds.get(--id));
					}
					else
					{
						toppopup();
						bottompopup();
					}
				}
				return true;
			}
		});
		// Playback begins immediately because slideShow schedules its first tick with no delay.
		if (startSlideShow == 1)
		// .......................start slide show...........................................//
		{
			slideShow();
		}

	}

	// .................top...........//

	private void toppopup()
	{
		LayoutInflater topinflater = getLayoutInflater();
		View topView = topinflater.inflate(R.layout.gallerytoppopup, (ViewGroup) findViewById(R.id.topparent));
		// The popup spans the display width, is 40 px high and is not focusable.
		topPopup = new PopupWindow(topView, AppConstants.DEVICE_DISPLAY_WIDTH, 40, false);
		topPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		topPopup.showAtLocation(topView, Gravity.TOP, 0, 0);
		TextView imgNo = ((TextView) topView.findViewById(R.id.imgNo));

		String no;
		// During playback id has already advanced past the shown image, so id itself is the
		// 1-based number: showing index 2 leaves id at 3 and reads "3 of N". Otherwise, and when
		// id is 0, id + 1 is shown.
		if (isSlideShow && id != 0)
		{
			no = id + " of " + (PhotoGalleryMenuItem.mImageIds.size());
		}
		else
		{
			no = (id + 1) + " of " + (PhotoGalleryMenuItem.mImageIds.size());
		}
		imgNo.setText(no);

	}

	//..........................end top................//

	private void bottompopup()
	{
		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.gallerybottompopup, (ViewGroup) findViewById(R.id.parentpopup));
		bottomPopup = new PopupWindow(mView, AppConstants.DEVICE_DISPLAY_WIDTH, 40, false);
		bottomPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		bottomPopup.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

		final Button btnPlay = (Button) mView.findViewById(R.id.btnPlay);
		final Button btnDone = (Button) mView.findViewById(R.id.btnDone);
		final Button btnEmail = (Button) mView.findViewById(R.id.btnGoEmail);

		// The play button shows a pause image while playing; the email button gets a different
		// image then, since its handler ignores clicks during playback.
		if (isSlideShow)
		{
			btnPlay.setBackgroundResource(R.drawable.pause_gallery);
			btnEmail.setBackgroundResource(R.drawable.next_arrow);
		}
		else
		{
			btnPlay.setBackgroundResource(R.drawable.rightarrow);
			btnEmail.setBackgroundResource(R.drawable.next_arrow1);
		}

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(20, 0, 0, 0);
		btnDone.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 24);
		// The play button is offset by half the display width, and the email button is offset so
		// that its left edge is 60 px from the right edge.
		params.setMargins((AppConstants.DEVICE_DISPLAY_WIDTH) / 2, 5, 0, 0);
		btnPlay.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 29);
		params.setMargins(AppConstants.DEVICE_DISPLAY_WIDTH - 60, 0, 0, 0);
		btnEmail.setLayoutParams(params);

		btnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isSlideShow)
				{
					timer.cancel();
					// Timer_Tick has advanced id past the image on screen; pausing points it back.
					if (id > 0)
						id--;

					btnPlay.setBackgroundResource(R.drawable.rightarrow);
					btnEmail.setBackgroundResource(R.drawable.next_arrow1);
					isSlideShow = false;
				}
				else
				{
					slideShow();
				}
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The timer is cancelled before finishing so that no further ticks are posted to
				// the closed activity.
				timer.cancel();
				finish();
			}
		});
		btnEmail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isSlideShow)
					showpopup();

			}
		});
	}

	private void showpopup()
	{

		CApplicationData.getInstance().PopupWindow = false;

		LayoutInflater inflater = getLayoutInflater();
		View mView = inflater.inflate(R.layout.emailphotopopup, (ViewGroup) findViewById(R.id.photoContainerpopup));
		// This popup is 190 px high and focusable.
		mPopupWindow = new PopupWindow(mView, AppConstants.DEVICE_DISPLAY_WIDTH, 190, true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10, 0);

		final Button emailPhotoBtn = (Button) mView.findViewById(R.id.emailPhotoBtn);
		final Button addtocameraBtn = (Button) mView.findViewById(R.id.addToCameraRollBtn);
		final Button cancelBtn = (Button) mView.findViewById(R.id.cancelBtn);

		emailPhotoBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				CApplicationData.getInstance();
				Drawable d;
				// After playback id can equal the list size, one past the last image, so it is
				// clamped. Example: 5 images and id 5 give index 4.
				if (id >= PhotoGalleryMenuItem.mImageIds.size())
					d = PhotoGalleryMenuItem.mImageIds.get(PhotoGalleryMenuItem.mImageIds.size() - 1);
				else
					d = PhotoGalleryMenuItem.mImageIds.get(id);

				Intent int_email = new Intent(android.content.Intent.ACTION_SEND);
				int_email.setType("image/*");
				int_email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int_email.putExtra(Intent.EXTRA_SUBJECT, PhotoGalleryMenuItem.mailTitle);
				// The cast requires every entry in mImageIds to be a BitmapDrawable; any other
				// drawable throws ClassCastException.
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				// insertImage saves the bitmap to the device's MediaStore and returns its content
				// URI as a string, which is attached as the shared stream.
				int_email.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(
						getContentResolver(), bmp, "PhotoGalleryMenuItem", null)));

				// Get the application info
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(int_email,
						PackageManager.MATCH_DEFAULT_ONLY);

				// Set package name and class name for common email clients
				int index = Base.getMailIntentIndex(list);
				// When the index is -1, the intent stays implicit and Android resolves it among
				// the matching activities.
				if (index != -1)
				{
					ResolveInfo ri = list.get(index);
					int_email.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				}

				startActivity(int_email);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
		});

		addtocameraBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();

				Drawable img;
				if (id >= PhotoGalleryMenuItem.mImageIds.size())
					img = PhotoGalleryMenuItem.mImageIds.get(PhotoGalleryMenuItem.mImageIds.size() - 1);
				else
					img = PhotoGalleryMenuItem.mImageIds.get(id);

				Bitmap bmp = ((BitmapDrawable) img).getBitmap();

				// The same clamped image is saved to MediaStore, with no title or description.
				MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
			}
		});
	}

	private void slideShow()
	{
		isSlideShow = true;
		if (topPopup != null)
			topPopup.dismiss();
		if (bottomPopup != null)
			bottomPopup.dismiss();

		// The delay setting is read in seconds and multiplied into milliseconds: "3" gives a 3000
		// ms period. A non-numeric value throws NumberFormatException.
		timer = new Timer();
		timer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				TimerMethod();
			}
		}, 0, Integer.parseInt(CApplicationData.getInstance().appSettings.getSlideshowDelay()) * 1000);
	}

	private void TimerMethod()
	{
		// TimerTask runs on the Timer's own thread, and views may only change on the UI thread, so
		// the tick is posted with runOnUiThread.
		this.runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new Runnable()
	{
		public void run()
		{

			// Example with 3 images and id 0: successive ticks show indexes 0, 1 and 2, and the
			// fourth tick finds id 3 and finishes. id is incremented after either branch.
			if (id >= PhotoGalleryMenuItem.mImageIds.size())
			{
				timer.cancel();
				isSlideShow = false;
				finish();
			}
			else
			{
				if (topPopup != null)
					topPopup.dismiss();
				if (bottomPopup != null)
					bottomPopup.dismiss();
				mSwitcher.setImageDrawable(PhotoGalleryMenuItem.mImageIds.get(id));
			}
			id++;
		}
	};

	/**
	 * ImageSwitcher calls this for each of its two child views; each is a black, full-size
	 * ImageView that scales its image to fit centered.
	 */
	public View makeView()
	{
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xFF000000);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Back finishes the activity and ends the process; returning true marks the key as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				finish();
				System.exit(0);
			}
			catch (Exception e)
			{
			}
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
