/*
 * A full-screen screen that plays a video or audio stream, named by the "streamURL" extra, with
 * MediaPlayer on a SurfaceView, under a PlayerControlsLayout bar with play/pause, restart and stop
 * icons and a moving seek dot. onCreate reads the extras and sets up the loading dialog; for audio
 * it also sets up a centred image, which is either a bundled music picture or a background picture
 * read from local storage, downloaded first when it is missing. Each surfaceCreated sizes a 4:3
 * box to the screen, adds a new controls bar and starts a thread that runs playVideo. playVideo
 * builds and prepares the player, and onPrepared then starts playback and a polling thread that
 * moves the dot through a Handler on the UI thread. The UI thread and these worker threads share
 * the player and the isThreadStop flag under the activity's monitor; each exit path releases the
 * player, stops the poller and finishes the activity.
 */
package com.welvelia.activities.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;
import com.welvelia.utilities.Tools;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself as the player's listeners and as the surface callback. The calls must come in
 * order: onCreate sets the holder and extras, surfaceCreated then builds the controls bar, and
 * playVideo uses that bar.
 */
public class MediaPlayerVideo extends Activity implements
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
		OnVideoSizeChangedListener, OnErrorListener, SurfaceHolder.Callback {
	/* the activity class name */
	private static final String CLASS_NAME = "MediaPlayerVideo";

	/**
	 * Indicates that the back key was pressed.
	 */
	protected boolean isBackKeyPressed = false;

	/**
	 * Indicates that the activity has finished.
	 */
	protected boolean isActivityExit;

	/**
	 * Indicates that whether controls are visible or not
	 */
	protected boolean isControlsVisible = true;

	/** the fill bar's value */
	protected float fillValue;

	/** the handler to hide controls after 5 seconds */
	private Handler handlerPlayerControlsVisibility;

	/**
	 * Screen height in the current orientation. It is read again on each surface creation and
	 * rotation and, with the width, centres every view by margins.
	 */
	private int heightByOrintation;

	/** updates the seekbar dot on the UI thread */
	protected Runnable playerSeekBarUpdateForegroundRunnable;

	/**
	 * The current player. It is null before playVideo builds it and after each release; code off
	 * the UI thread reads and writes it only under the activity's monitor.
	 */
	public MediaPlayer mMediaPlayer;

	/**
	 * Assigned in surfaceCreated and replaced each time the surface is made again; playVideo
	 * attaches its click handlers to the current bar.
	 */
	private PlayerControlsLayout playerControlsLayout;

	/**
	 * The intent extras. When they are null, urlType stays "video" and curVideoPath stays null.
	 */
	private Bundle bundle;

	/* video path */
	private String curVideoPath;

	public SurfaceView surfaceView;

	/**
	 * The surface holder that playVideo hands to the player with setDisplay.
	 */
	private SurfaceHolder holder;

	/**
	 * Runs playVideo, so the blocking prepare stays off the UI thread; Back on the loading dialog
	 * interrupts it.
	 */
	private Thread threadPlayerStart;

	/**
	 * The seek dot poller. A new thread starts on prepare, on resume and on restart; pause and
	 * each exit interrupt it.
	 */
	private Thread playerSeekBarUpdateThread;

	/**
	 * Created on the UI thread in onCreate, so the runnables it posts run on the UI thread.
	 */
	private Handler seekbarHandler1;

	private Runnable playerSeekBarUpdateRunnable;

	private Runnable runnableControlsVisibility;

	/**
	 * Scratch layout params. Every use builds a new object before attaching it, so views sized
	 * earlier keep their own params.
	 */
	RelativeLayout.LayoutParams params;

	/**
	 * Set by each exit path. playVideo checks it under the lock before making a player, and the
	 * poller checks it on every pass.
	 */
	private boolean isThreadStop;

	/* to show the loading status */
	private ProgressDialog dProgressDialog;

	/**
	 * True while a tap has shown the controls; the hide runnable clears it so the next tap shows
	 * them again.
	 */
	private boolean isClick;

	/**
	 * "video" unless the extras give "UrlType"; the value "audio" (any case) switches to the image
	 * display, and tap toggling of the controls is for video only.
	 */
	private String urlType = "video";

	private boolean audioWithBackground;

	/**
	 * Width of a 4:3 box that fits the screen; for example an 800x480 landscape screen gives 639
	 * (480*1.3333 = 639.98, truncated) and a height of 480.
	 */
	private int stdVideoWidth;

	private int stdVideoHeight;

	private ImageView audioPlayerBg;

	private int widthByOrientation;

	/**
	 * The root RelativeLayout; all children are placed by left and top margins from its top-left
	 * corner.
	 */
	private RelativeLayout absoluteLayout;

	/**
	 * Default 124x124 size of the audio image, replaced by the pixel size of a loaded background
	 * bitmap.
	 */
	private int audioimgWidth;

	private int audioImgHeight;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because the framework rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videolayout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		absoluteLayout = (RelativeLayout) findViewById(R.id.absMain);
		dProgressDialog = new ProgressDialog(MediaPlayerVideo.this);

		// Back while loading tears everything down under the activity's lock. Because of the lock,
		// playVideo either sees isThreadStop before it makes a player, or has already made one,
		// which is then released here.
		dProgressDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dProgressDialog.dismiss();
					synchronized (MediaPlayerVideo.this) {
						if (threadPlayerStart != null) {
							try {
								threadPlayerStart.interrupt();
								threadPlayerStart = null;
							} catch (Exception e) {
							}

						}
						isThreadStop = true;
						if (runnableControlsVisibility != null)
							handlerPlayerControlsVisibility
									.removeCallbacks(runnableControlsVisibility);
						if (playerSeekBarUpdateThread != null) {
							playerSeekBarUpdateThread.interrupt();
							playerSeekBarUpdateThread = null;
						}
						if (mMediaPlayer != null) {
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
						}
						// These statics on PlayerControlsLayout outlive this activity, so they are
						// zeroed to give the next bar an empty fill.
						PlayerControlsLayout.fillValue = 0;
						fillValue = 0;
						PlayerControlsLayout.seekbarWidth = 0;
						finish();
					}

					// Returning true consumes Back, so the dialog's own cancel does not run on top
					// of this teardown.
					return true;
				}

				return false;

			}
		});

		isActivityExit = false;
		isThreadStop = false;
		dProgressDialog.setCancelable(true);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		audioPlayerBg = (ImageView) findViewById(R.id.audioImage);
		audioPlayerBg.setVisibility(ImageView.GONE);

		seekbarHandler1 = new Handler();
		handlerPlayerControlsVisibility = new Handler();
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Push buffers let MediaPlayer draw onto the surface on older Android releases; newer ones
		// ignore the setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		widthByOrientation = Tools.getWidthByOrientation(this);
		heightByOrintation = Tools.getHeightByOrientation(this);

		// Get the stream URL and type from the extras
		bundle = getIntent().getExtras();
		DictionaryEntry[][] contenturl;

		audioimgWidth = 124;
		audioImgHeight = 124;

		if (bundle != null) {
			curVideoPath = bundle.getString("streamURL");
			if (bundle.getString("UrlType") != null) {
				urlType = bundle.getString("UrlType");
			}
			// Audio shows the music image, or the background image when "backgroundImageFN" names one.
			audioWithBackground = urlType.equalsIgnoreCase("audio") && bundle.getString("backgroundImageFN") != null
					&& !bundle.getString("backgroundImageFN").equalsIgnoreCase("")
					&& !bundle.getString("backgroundImageFN").equalsIgnoreCase("null");
			// Audio without a usable background shows the music picture. For video neither branch
			// runs, so the image stays GONE.
			if (!audioWithBackground) {
				if (urlType.equalsIgnoreCase("audio")) {
					widthByOrientation = Tools.getWidthByOrientation(this);
					heightByOrintation = Tools.getHeightByOrientation(this);
					audioPlayerBg.setVisibility(ImageView.VISIBLE);

					params = new RelativeLayout.LayoutParams(audioimgWidth,
							audioImgHeight);
					// Centres the image; for example a 480 px wide screen gives (480-124)/2 = 178.
					params.leftMargin = (widthByOrientation - audioimgWidth) / 2;
					params.topMargin = (heightByOrintation - audioImgHeight) / 2;
					audioPlayerBg.setLayoutParams(params);
					audioPlayerBg.refreshDrawableState();

					audioPlayerBg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.musicbg));

				}
			} else {
				if (urlType.equalsIgnoreCase("audio")) {
					widthByOrientation = Tools.getWidthByOrientation(this);
					heightByOrintation = Tools.getHeightByOrientation(this);

					audioPlayerBg.setVisibility(ImageView.VISIBLE);

					String test = bundle
							.getString("backgroundImageFN");

					if (test != null && !test.equalsIgnoreCase("")
							&& !test.equalsIgnoreCase("null")) {
						// Keeps only the part after the last '/', so "a/b/pic.jpg" gives
						// "pic.jpg"; a name with no slash gives index -1+1 = 0 and is kept whole.
						String strImageName = test.substring(
								test.lastIndexOf("/") + 1, test.length());
						String fileLocalBackPath = FilesStorage.IMAGES_DIR
								+ strImageName;
						File fBackUpload = new File(fileLocalBackPath);
						// When the picture is not cached, the URL is built as the ContentServerURL
						// of system row 1, then "/Image/", then the full name. The picture is then
						// loaded from the same local path, so this branch depends on the download
						// saving it under IMAGES_DIR with that name.
						if (!fBackUpload.exists()) {
							BitmapDrawable PhotoCollageImage;
							contenturl = DatabaseHelper
									.get("select ContentServerURL from XCO_SYSTEM where SystemID=1");
							String RtspUrl = null;
							if (contenturl != null) {
								RtspUrl = contenturl[0][0].value.toString();
							}
							String url = RtspUrl + "/Image/" + test;

							AppConstants.isDownloadCancel = false;
							Download d = new Download();
							d.downloadFileAndSaveAtPath(url, "Images");

							// Creating BitmapImage.........................................................................
							PhotoCollageImage = (BitmapDrawable) BitmapDrawable.createFromPath(fileLocalBackPath);

							// The image's own pixel size replaces the 124x124 default, so
							// surfaceCreated and rotation centre the real picture; a failed
							// download leaves the default.
							if (PhotoCollageImage != null) {
							audioimgWidth = PhotoCollageImage.getBitmap()
									.getWidth();
							audioImgHeight = PhotoCollageImage.getBitmap()
									.getHeight();

							audioPlayerBg.refreshDrawableState();
							audioPlayerBg
									.setImageDrawable(PhotoCollageImage);
							}
						} else {
							BitmapDrawable PhotoCollageImage;
							// Asks for garbage collection before decoding a possibly large bitmap.
							System.gc();

							BitmapFactory.Options options=new BitmapFactory.Options();
							options.inSampleSize=2;
							 PhotoCollageImage = (BitmapDrawable) BitmapDrawable.createFromPath(fileLocalBackPath);
							if (PhotoCollageImage != null) {
							audioimgWidth = PhotoCollageImage.getBitmap()
									.getWidth();
							audioImgHeight = PhotoCollageImage.getBitmap()
									.getHeight();
									
							audioPlayerBg.refreshDrawableState();
							audioPlayerBg
									.setImageDrawable(PhotoCollageImage);
							}
						}
					}
				}
				
			}
			Tools.print(CLASS_NAME, "mediaplayer urltype" + urlType);

		}

		// The message joins the txtLoading text, the urlType and the txtDots text.
		dProgressDialog.setMessage(getResources().getString(
				R.string.txtLoading)
				+ urlType + getResources().getString(R.string.txtDots));
		dProgressDialog.show();

		// A tap on video shows the controls and schedules them to hide after 5000 ms. Any hide
		// already pending is removed first, so an older timer cannot hide them early.
		absoluteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(urlType.equalsIgnoreCase("video")){
				if (!isClick) {
					isClick = true;
					if (runnableControlsVisibility != null)
						handlerPlayerControlsVisibility
								.removeCallbacks(runnableControlsVisibility);
					playerControlsLayout.setVisibility(PlayerControlsLayout.VISIBLE);
					handlerPlayerControlsVisibility.postDelayed(
							runnableControlsVisibility, 5000);

				} else {
					isClick = false;
					playerControlsLayout.setVisibility(PlayerControlsLayout.INVISIBLE);
					if (runnableControlsVisibility != null)
						handlerPlayerControlsVisibility
								.removeCallbacks(runnableControlsVisibility);
				}
				}
			}
		});

	}

	// ----- Play the video using media player STARTS HERE ------ //
	private void playVideo() {
		doCleanUp();

		// ---- Controls Handlers -----//

		playerControlsLayout.playIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						playerControlsLayout.playIcon
								.setImageResource(R.drawable.play);
						mMediaPlayer.pause();

						if (playerSeekBarUpdateThread != null) {
							playerSeekBarUpdateThread.interrupt();
							playerSeekBarUpdateThread = null;
						}
					} else {
						playerControlsLayout.playIcon
								.setImageResource(R.drawable.pause);
						mMediaPlayer.start();
						playerSeekBarUpdateThread = new Thread(
								playerSeekBarUpdateRunnable);
						playerSeekBarUpdateThread.start();

					}
				}
			}
		});

		// Restart moves the dot back to the left edge (ceil(0)-1 = -1 px), seeks to 0 and plays
		// with a new poller.
		playerControlsLayout.seekBackIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				playerControlsLayout.playIcon
						.setImageResource(R.drawable.pause);

				if (playerSeekBarUpdateThread != null) {
					playerSeekBarUpdateThread.interrupt();
					playerSeekBarUpdateThread = null;
				}
				PlayerControlsLayout.fillValue = 0;
				fillValue = 0;

				params = new RelativeLayout.LayoutParams(7, 7);

				params.setMargins(
						(int) FloatMath
								.ceil(PlayerControlsLayout.fillValue) - 1, 40, 0,
						0);
				playerControlsLayout.seekbarDot.setLayoutParams(params);

				if (mMediaPlayer != null) {
					mMediaPlayer.pause();
					mMediaPlayer.seekTo(0);
				}

				mMediaPlayer.start();

				playerSeekBarUpdateThread = new Thread(
						playerSeekBarUpdateRunnable);
				playerSeekBarUpdateThread.start();

			}
		});

		// Stop does the same teardown as the other exits, after removing the pending hide so it
		// does not run after finish.
		playerControlsLayout.stopIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				handlerPlayerControlsVisibility
						.removeCallbacks(runnableControlsVisibility);
				synchronized (MediaPlayerVideo.this) {
					isThreadStop = true;
					if (mMediaPlayer != null) {
						mMediaPlayer.reset();
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
				}
				if (playerSeekBarUpdateThread != null) {
					playerSeekBarUpdateThread.interrupt();
					playerSeekBarUpdateThread = null;
				}
				PlayerControlsLayout.fillValue = 0;
				fillValue = 0;
				PlayerControlsLayout.seekbarWidth = 0;
				finish();

			}
		});

		// Polls every 200 ms while playing and posts each dot update to the UI thread; it ends when
		// isThreadStop is set, the player is released or the thread is interrupted. The player is
		// read under this activity's lock, which every release holds. totDur is whole seconds
		// because getDuration() is divided as an int, e.g. 90500 ms gives 90.
		playerSeekBarUpdateRunnable = new Runnable() {

			public void run() {
				float time;
				float totDur;
				synchronized (MediaPlayerVideo.this) {
					if (mMediaPlayer == null)
						return;
					totDur = mMediaPlayer.getDuration() / 1000;
				}
				// stop when the activity stops or this thread is interrupted
				while (!isThreadStop && !Thread.currentThread().isInterrupted()) {
					synchronized (MediaPlayerVideo.this) {
						if (isThreadStop || mMediaPlayer == null)
							return;
						if (mMediaPlayer.isPlaying()) {
							// getCurrentPosition is in ms and is divided as a float, so 45250
							// gives 45.25 s. Tools.getPositionFromTime receives the seconds
							// played, the total seconds and the track width less 5 px.
							time = mMediaPlayer.getCurrentPosition();
							// this sends the background thread message to the
							// foreground
							// when you want to update the progress
							fillValue = Tools.getPositionFromTime(
									time / 1000, totDur,
									stdVideoWidth - 5);
							seekbarHandler1
									.post(playerSeekBarUpdateForegroundRunnable);
						}
					}
					try {
						// Java clears the interrupted status when sleep throws, so the loop
						// condition would not see an interrupt here; returning ends the thread
						// instead.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}

			}

		};

		playerSeekBarUpdateForegroundRunnable = new Runnable() {

			public void run() {
				// Copies the poller's value into the static the bar draws from, then places the
				// 7x7 dot with a left margin of ceil(fillValue)-7; for example 120.3 gives 121-7 =
				// 114.
				PlayerControlsLayout.fillValue = fillValue;
				params = new RelativeLayout.LayoutParams(7, 7);

				params.setMargins(
						(int) FloatMath
								.ceil(fillValue) - 7, 50, 0,
						0);
				playerControlsLayout.seekbarDot.setLayoutParams(params);

				playerControlsLayout.invalidate();
			}

		};

		runnableControlsVisibility = new Runnable() {

			// Clearing isClick keeps the tap toggle in step with the bar being hidden.
			public void run() {
				isClick = false;
				if(urlType.equalsIgnoreCase("video")){
					playerControlsLayout.setVisibility(PlayerControlsLayout.INVISIBLE);
				}
			}
		};

		// ---- Result Handlers ---- //
		// Media Player

		// The player is made under this activity's lock, and not once Back on the loading dialog
		// has closed the screen; prepare() blocks, so it runs outside the lock on this thread's
		// own player, and its failure is shown only while that player is still the screen's.
		final MediaPlayer player;
		synchronized (MediaPlayerVideo.this) {
			if (isThreadStop)
				return;
			// Listeners are registered before prepare, so onPrepared and onCompletion reach this
			// activity.
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Set The Video Path------------------------------------//

			try {
				// A failed setDataSource is only logged. The player stays idle, so prepare below
				// throws IllegalStateException and the error dialog is shown.
				mMediaPlayer.setDataSource(curVideoPath);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			player = mMediaPlayer;
		}
		try {
			// Blocks until the stream is ready; onPrepared then starts playback.
			player.prepare();
		} catch (IllegalStateException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mMediaPlayer != player)
						return;
					// This branch dismisses the loading dialog itself; the IOException branch
					// leaves that to showAlertDialog, which dismisses it too.
					dProgressDialog.dismiss();
					showAlertDialog();

				}
			});
			e.printStackTrace();
		} catch (IOException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mMediaPlayer != player)
						return;
					showAlertDialog();

				}
			});
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		Tools.print(CLASS_NAME, "onBufferingUpdate percent:" + percent);

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Tools.print(CLASS_NAME, "onCompletion called");
		try {
			handlerPlayerControlsVisibility
					.removeCallbacks(runnableControlsVisibility);
			synchronized (this) {
				isThreadStop = true;
				if (mMediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			}
			if (playerSeekBarUpdateThread != null) {
				playerSeekBarUpdateThread.interrupt();
				playerSeekBarUpdateThread = null;
			}
			PlayerControlsLayout.fillValue = 0;
			fillValue = 0;
			PlayerControlsLayout.seekbarWidth = 0;
			finish();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logs. The surface keeps its 4:3 box whatever size the video reports.
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Tools.print(CLASS_NAME, "onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Tools.print(CLASS_NAME, "invalid video width(" + width
					+ ") or height(" + height + ")");
		}
	}

	/**
	 * Starts playback, removes the loading dialog and starts a poller. The runnable it uses was
	 * assigned in playVideo before the player existed, so it is never null here.
	 */
	public void onPrepared(MediaPlayer mediaplayer) {
		mMediaPlayer.start();
		dProgressDialog.dismiss();

		playerSeekBarUpdateThread = new Thread(playerSeekBarUpdateRunnable);
		playerSeekBarUpdateThread.start();

	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Tools.print(CLASS_NAME, "surfaceChanged called");

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Tools.print(CLASS_NAME, "surfaceDestroyed called");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A surface made again, e.g. on return from the home screen, replaces the controls bar and
		// the player of the last one.
		if (playerControlsLayout != null) {
			absoluteLayout.removeView(playerControlsLayout);
			releaseMediaPlayer();
		}

		widthByOrientation = Tools.getWidthByOrientation(this);
		heightByOrintation = Tools.getHeightByOrientation(this);

		// A portrait screen fits the box to the width and a landscape one to the height; for
		// example 480x800 gives 480x360, since 480/1.3333 = 360.009.
		if (widthByOrientation < heightByOrintation) {
			stdVideoWidth = widthByOrientation;
			stdVideoHeight = (int) (widthByOrientation / 1.3333);
		} else {
			stdVideoWidth = (int) (heightByOrintation * 1.3333);
			stdVideoHeight = heightByOrintation;
		}

		params = new RelativeLayout.LayoutParams(stdVideoWidth, stdVideoHeight);

		// Centres the box; on an 800x480 screen the 639x480 box gets a left margin of (800-639)/2
		// = 80 and a top margin of 0.
		params.setMargins((widthByOrientation - stdVideoWidth) / 2,
				(heightByOrintation - stdVideoHeight) / 2, 0, 0);
		surfaceView.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(audioimgWidth, audioImgHeight);

		params.setMargins((widthByOrientation - audioimgWidth) / 2,
				(heightByOrintation - audioImgHeight) / 2, 0, 0);
		audioPlayerBg.setLayoutParams(params);

		// Set before the bar is built, so the new bar is made with the current width.
		PlayerControlsLayout.seekbarWidth = stdVideoWidth;
		playerControlsLayout = new PlayerControlsLayout(this);

		// Video starts with the bar hidden until a tap; audio keeps it visible.
		if(urlType.equalsIgnoreCase("video")){
			playerControlsLayout.setVisibility(PlayerControlsLayout.INVISIBLE);
		}

		// Audio with a background image hides the surface and pins the bar to the bottom of the
		// screen.
		if (audioWithBackground) {
			surfaceView.setVisibility(View.GONE);
			params = new RelativeLayout.LayoutParams(stdVideoWidth,
					70);
			// Puts the 70 px bar on the bottom edge of the screen; a 480 px high screen gives a
			// top margin of 410.
			params.setMargins((widthByOrientation - stdVideoWidth) / 2,
					heightByOrintation - 70, 0, 0);
			 
			absoluteLayout.addView(playerControlsLayout, params);

		} else {
			surfaceView.setVisibility(View.VISIBLE);
			params = new RelativeLayout.LayoutParams(stdVideoWidth,
					70);
			// Puts the bar on the bottom 70 px of the video box; for a 480x800 portrait screen the
			// box top is 220, so the bar top is 220+360-70 = 510.
			params.setMargins((widthByOrientation - stdVideoWidth) / 2,
					(heightByOrintation - stdVideoHeight) / 2
							+ stdVideoHeight
							- 70, 0, 0);
			absoluteLayout.addView(playerControlsLayout, params);
		}

		Runnable runnable = new Runnable() {
			public void run() {
				playVideo();
			}
		};

		threadPlayerStart = new Thread(runnable);

		threadPlayerStart.start();

	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
		doCleanUp();
	}

	/**
	 * Stops the poller and frees the player under the lock. It leaves isThreadStop unset, so
	 * surfaceCreated can start a new playVideo right after calling it.
	 */
	private void releaseMediaPlayer() {
		synchronized (this) {
			if (playerSeekBarUpdateThread != null) {
				playerSeekBarUpdateThread.interrupt();
				playerSeekBarUpdateThread = null;
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	private void doCleanUp() {
	}

	/**
	 * Back releases everything, finishes and ends the whole process with System.exit(0); other
	 * keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			synchronized (this) {
				isThreadStop = true;
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
			if (playerSeekBarUpdateThread != null) {
				playerSeekBarUpdateThread.interrupt();
				playerSeekBarUpdateThread = null;
			}
			PlayerControlsLayout.fillValue = 0;
			fillValue = 0;
			PlayerControlsLayout.seekbarWidth = 0;

			finish();
			System.exit(0);
		}

		return false;
	}

	public static void resetVariables() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Recomputes the 4:3 box for the new orientation with the same rules as surfaceCreated,
		// then moves the surface, the image and the bar.
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			widthByOrientation = Tools.getWidthByOrientation(this);
			heightByOrintation = Tools.getHeightByOrientation(this);
			stdVideoWidth = (int) (heightByOrintation * 1.3333);
			stdVideoHeight = heightByOrintation;
			try {
				Tools.print(CLASS_NAME, "video width " + mMediaPlayer.getVideoWidth());
				Tools.print(CLASS_NAME, "video height" + mMediaPlayer.getVideoHeight());

				params = new RelativeLayout.LayoutParams(stdVideoWidth,
						stdVideoHeight);// Set layout height by the orientation

				params.setMargins((widthByOrientation - stdVideoWidth) / 2,
						(heightByOrintation - stdVideoHeight) / 2, 0, 0);
				surfaceView.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(audioimgWidth,
						audioImgHeight);
				params.setMargins((widthByOrientation - audioimgWidth) / 2,
						(heightByOrintation - audioImgHeight) / 2, 0, 0);
				audioPlayerBg.setLayoutParams(params);

			} catch (Exception e) {
				Tools.print(CLASS_NAME, "" + e.getMessage());
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			widthByOrientation = Tools.getWidthByOrientation(this);
			heightByOrintation = Tools.getHeightByOrientation(this);
			stdVideoWidth = widthByOrientation;
			stdVideoHeight = (int) (widthByOrientation / 1.3333);
			try {
				params = new RelativeLayout.LayoutParams(stdVideoWidth,
						stdVideoHeight);// Set layout height by the orientation

				params.setMargins((widthByOrientation - stdVideoWidth) / 2,
						(heightByOrintation - stdVideoHeight) / 2, 0, 0);
				surfaceView.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(audioimgWidth,
						audioImgHeight);
				params.setMargins((widthByOrientation - audioimgWidth) / 2,
						(heightByOrintation - audioImgHeight) / 2, 0, 0);
				audioPlayerBg.setLayoutParams(params);

			} catch (Exception e) {
				Tools.print(CLASS_NAME, "" + e.getMessage());
			}
		}

		PlayerControlsLayout.seekbarWidth = stdVideoWidth;
		if (audioWithBackground) {
			params = new RelativeLayout.LayoutParams(stdVideoWidth,70);
			params.setMargins((widthByOrientation - stdVideoWidth)/2,(heightByOrintation - 70),0,0);
			playerControlsLayout.setLayoutParams(params);
		} else {
			params = new RelativeLayout.LayoutParams(stdVideoWidth,70);
			params.setMargins((widthByOrientation - stdVideoWidth)/2,(heightByOrintation-stdVideoHeight)/2+stdVideoHeight-70,0,0);
			playerControlsLayout.setLayoutParams(params);
		}
		
		// The three icons are centred on the bar: restart 60 px left of play, play in the middle
		// and stop 60 px right. With a width of 639 and 40 px icons, play sits at 319-20 = 299.
		params = new RelativeLayout.LayoutParams(PlayerControlsLayout.stdIconWidth,PlayerControlsLayout.stdIconHeight);
		params.setMargins(PlayerControlsLayout.seekbarWidth/2-PlayerControlsLayout.stdIconWidth/2-60,1,0,0);
		playerControlsLayout.seekBackIcon.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(PlayerControlsLayout.stdIconWidth,PlayerControlsLayout.stdIconHeight);
		params.setMargins(PlayerControlsLayout.seekbarWidth/2-PlayerControlsLayout.stdIconWidth/2,1,0,0);
		playerControlsLayout.playIcon.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(PlayerControlsLayout.stdIconWidth,PlayerControlsLayout.stdIconHeight);
		params.setMargins(PlayerControlsLayout.seekbarWidth/2-PlayerControlsLayout.stdIconWidth/2+60,1,0,0);
		playerControlsLayout.stopIcon.setLayoutParams(params);
		
		playerControlsLayout.invalidate();

	}

	/**
	 * Returns the default display's width, which swaps with height when the device rotates.
	 */
	public static int getWidthByOrientation(Context ctx) {
		Display display = ((WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		return display.getWidth();
	}

	public static int getHeightByOrientation(Context ctx) {
		Display display = ((WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * The message is txtFormatError with "[URL/]" replaced by urlType. The dialog cannot be
	 * cancelled, so its button is the only way out, and it runs the usual teardown.
	 */
	public void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String urlformat = getResources().getString(R.string.txtFormatError);
		builder.setMessage(urlformat.replace("[URL/]", urlType))
				.setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						handlerPlayerControlsVisibility
								.removeCallbacks(runnableControlsVisibility);
						synchronized (MediaPlayerVideo.this) {
							isThreadStop = true;
							if (mMediaPlayer != null) {
								mMediaPlayer.stop();
								mMediaPlayer.release();
								mMediaPlayer = null;
							}
						}
						if (playerSeekBarUpdateThread != null) {
							playerSeekBarUpdateThread.interrupt();
							playerSeekBarUpdateThread = null;
						}
						PlayerControlsLayout.fillValue = 0;
						fillValue = 0;
						PlayerControlsLayout.seekbarWidth = 0;
						finish();

					}

				});
		if (dProgressDialog != null) {
			dProgressDialog.dismiss();
		}
		builder.show();

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
}
