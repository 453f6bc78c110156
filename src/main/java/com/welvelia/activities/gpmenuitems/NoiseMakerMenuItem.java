/*
 * Shows a swipeable gallery of noises for the menu item picked by the MenuItemIndex extra, and
 * plays the centred one when it is tapped or the device is shaken. onCreate sets up the page,
 * registers the accelerometer listener, builds the Noise list and then the Gallery. ImageAdapter
 * draws each Noise with arrow images and sets each item view's id to its list position, which the
 * shake handler reads back to find the Noise to play. A custom noise comes from the menu item's
 * image file and its audio record. If that audio is not stored locally, downloadAudioFile fetches
 * it on a background thread while a progress bar is polled, then records the path in CM_AUDIO and
 * updates the noise. Each play gets its own MediaPlayer, which is released when it finishes.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CAudio;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.URL;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoiseMakerMenuItem extends TabBar{
	private TextView tvTitle = null;
	private TextView tvSubTitle = null;
	private ScrollView scView ;
	private LinearLayout	llMiddle;
	/**
	 * Built once in onCreate; ImageAdapter, the click listener and the shake handler all index
	 * into it by gallery position.
	 */
	private ArrayList<Noise> noises; 
	/**
	 * Set by setupPage from the MenuItemIndex extra; onCreate's local of the same name does not
	 * set this field.
	 */
	private CGPMenuItem menuItem ; 
	private Gallery gallery ; 
	private CApplicationData appData = CApplicationData.getInstance();
	private SensorManager mSensorManager;
	/**
	 * High-pass filtered change in acceleration magnitude; the shake handler compares it to
	 * shakeAccelThreshold.
	 */
	private float mAccel; // acceleration floating independent of gravity
    private float mAccelCurrent; // current acceleration floating
    private float mAccelLast; // last acceleration floating
	/**
	 * Compared against mAccel in m/s²; see the worked example in onSensorChanged.
	 */
	private int shakeAccelThreshold = 10 ;
	/**
	 * Kept so the download thread can give the custom noise its audio Uri and label once the file
	 * arrives.
	 */
	private Noise customNoise;
	protected static final int	TABBAR_LAYOUT_ID		= 123;
	private Drawable custombackgroundImage;
	
	 private final SensorEventListener mSensorListener = new SensorEventListener() {

	        public void onSensorChanged(SensorEvent se) {
	          float x = se.values[0];
	          float y = se.values[1];
	          float z = se.values[2];
	          mAccelLast = mAccelCurrent;
	          mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
	          float delta = mAccelCurrent - mAccelLast;
	          // Each step keeps 90% of the old value and adds the new change in magnitude, so a
	          // steady reading decays toward 0. Example: at rest the magnitude stays near 9.8 and
	          // the delta is 0; a jolt from 9.8 to 21 gives a delta of 11.2, so mAccel rises above
	          // 10 and a noise plays.
	          mAccel = mAccel * 0.9f + delta; // perform low-cut filter

	          if (mAccel >shakeAccelThreshold) {
	          int curNoise = getCurNoise() ;
	          // -1 means no item view is selected yet, so the shake is ignored.
	          if (curNoise != -1) {
	             Noise noise = noises.get(curNoise) ;
	             noise.play() ;
	          }
	        }
	      }

	      public void onAccuracyChanged(Sensor sensor, int accuracy) {
	      }
	    };
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Pass the menu item's title background to the tab bar before it is set up
				try
				{
					// The customTitleBackgroundImageFN field must be assigned before
					// super.onCreate so the tab bar setup can use it.
					int rowIndex 										= this.getIntent().getExtras().getInt("MenuItemIndex");
					CGPMenuItem menuItem 								= appData.m_CGPMenuitem.elementAt(rowIndex);
					customTitleBackgroundImageFN						= menuItem.customTitleBackgroundImageFN;
					super.onCreate(savedInstanceState);
				}
				catch (Exception ex) {
					System.exit(0);
				}

				// Order matters: setupPage sets the menuItem field that initNoiseList reads, and
				// noises must exist before initGallery, whose adapter counts and draws them.
				setupPage() ; 
				setupShaker() ; 
				noises = initNoiseList(menuItem) ; 
				gallery = initGallery() ; 

				llMiddle.addView(gallery, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.FILL_PARENT));


	}
	
	 private void playNoise(int audioId) {		 
	      // The player is only played if create returns one; a null result is skipped without any
	      // message.
	      MediaPlayer mplayer = MediaPlayer.create(this, audioId) ;
	      if (mplayer != null) {
	         playNoise(mplayer) ; 
	      }
	    }

	    private void playNoise(Uri audioUri) {
	      MediaPlayer mplayer = MediaPlayer.create(this, audioUri) ;
	      if (mplayer != null) {
	         playNoise(mplayer) ; 
	      }
	    }

	    private void playNoise(MediaPlayer mplayer) {
	      // Each play owns its player until completion releases it, so several plays can overlap
	      // on separate players.
	      MediaPlayer.OnCompletionListener playCompleteListener = new MediaPlayer.OnCompletionListener() {
	        public void onCompletion(MediaPlayer mp) {
	        	mp.release() ;
	        }
	      } ;
	      mplayer.setOnCompletionListener(playCompleteListener) ;
	      // Exceptions from prepare are only printed, and start is still called afterwards.
	      try {
			mplayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	      mplayer.start() ;
	    }

	    private void setupPage() {


		      int id = getIntent().getExtras().getInt("MenuItemIndex") ; 
		      menuItem = appData.m_CGPMenuitem.elementAt(id) ; 
		      // Hides the tab bar row on this page; downloadAudioFile also hides it, and its
		      // returnRes shows it again.
		      RelativeLayout top = (RelativeLayout) findViewById(TABBAR_LAYOUT_ID);
			  top.setVisibility(View.GONE);
		      String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
				super.showBackButton(previousPageTitle);
				tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText,0);
				tvSubTitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
				scView = (ScrollView)findViewById(R.id.sv);
				scView.setVerticalScrollBarEnabled(false);
				scView.setHorizontalScrollBarEnabled(false);
				llMiddle=	(LinearLayout)findViewById(R.id.llMiddle);
				llMiddle.setLayoutParams(new LinearLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH,AppConstants.DEVICE_DISPLAY_HEIGHT-113));
				
				// Reads the stored image row whose id is the program's CustomBackgroundImageID;
				// column 0 of the first row is used as a local file path.
				DictionaryEntry[][] backgroundimg=DatabaseHelper.get("select LocalImageData from CM_IMAGE  where imageid =(select  CustomBackgroundImageID from CM_PROGRAM where ProgramID ="+programConfig.programID+")");
				// When the program has no such image, the query yields null or no rows, and the
				// layout keeps its default background.
				if(backgroundimg!=null&&backgroundimg.length>0)
				{

				  custombackgroundImage=BitmapDrawable.createFromPath(backgroundimg[0][0].value.toString());
				  llMiddle.setBackgroundDrawable(custombackgroundImage);
				}
				
	    }
	    
	    
	    private Gallery initGallery() {
	        Gallery g = new Gallery(this) ;
	        g.setLayoutParams(new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	        g.setAdapter(new ImageAdapter(this));
	        // Gallery positions match noises indices because the adapter draws noises in list
	        // order.
	        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView parent, View v, int position, long id) {
	                Noise noise = noises.get(position) ;
	                noise.play() ;
	            }
	        });
	        
	        return g ; 
	    }

	    @Override
	    protected void onResume() {
	      super.onResume();
	      // register the shake listener for the accelerometer
	      mSensorManager.registerListener(mSensorListener,
	        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
	        SensorManager.SENSOR_DELAY_NORMAL);
	    }
	    
	    @Override
	    protected void onStop() {
	      // unregister listener
	      mSensorManager.unregisterListener(mSensorListener);
	      super.onStop();
	    }
        
	    private void setupShaker() {

	        // Registers right away, so shakes can be handled without waiting for the first
	        // onResume.
	        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	        mSensorManager.registerListener(mSensorListener,
	            mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
	            SensorManager.SENSOR_DELAY_NORMAL);

	        mAccel = 0.00f;
	        // Both readings start at standard gravity, so a device at rest gives a first delta
	        // near 0 instead of a false shake.
	        mAccelCurrent = SensorManager.GRAVITY_EARTH;
	        mAccelLast = SensorManager.GRAVITY_EARTH;
	    }
	    
	    private int getCurNoise() {
	        // Relies on getView calling setId(position) on every item view it builds.
	        View selectedView = gallery.getSelectedView() ;
	        int position = -1 ;
	        if (selectedView != null) {
	          position = selectedView.getId() ;
	        }
	        return position;
	    }
	    
	    private ArrayList<Noise> initNoiseList(CGPMenuItem menuItem2) {
	           ArrayList<Noise> noises = new ArrayList<Noise>() ;
	           boolean includeDefaultSounds = menuItem2.includeDefaultSounds ;
	    	   String imageFN = menuItem2.imageFN ; 
	    	   	long audioID = menuItem2.audioID ;
	    	   	// The literal "null" is treated as no image, like a real null.
	    	   	if (imageFN != null && !imageFN.equals("null")) {
	    	   		String imagePath = new DLImage().getPath(imageFN,null,false) ; 
	    	   		// A custom noise is added only if its image file is already on disk; otherwise
	    	   		// only the default sounds are offered.
	    	   		if ((new File(imagePath)).isFile()) {
	    	   			// The Noise constructor looks up the audio record and stores it in
	    	   			// selectedAudio, which downloadAudioFile then reads for the binaryDataURL.
	    	   			// That is why the download is started only after this call.
	    	   			customNoise = new Noise(imagePath,(int)audioID) ;
	    	   			noises.add(customNoise) ;
	    	   			if (customNoise.audioUri == null) {
	    	   				downloadAudioFile((int)audioID) ;
	    	   			}
	    	   		}
	    	   	}
	           // The three built-in sounds are also used as a fallback when no custom noise was
	           // added, so the gallery is never empty.
	           if (includeDefaultSounds || noises.size() == 0) {
	        	   noises.add(new Noise(R.drawable.noisemaker_airhorn,R.raw.noisemaker_airhorn,"Air Horn")) ;
	        	   noises.add(new Noise(R.drawable.noisemaker_vuvuzela,R.raw.noisemaker_vuvuzela,"Vuvuzela")) ;
	        	   noises.add(new Noise(R.drawable.noisemaker_soccerrattle,R.raw.noisemaker_soccerrattle,"Soccer Rattle")) ;
	           }
	           return noises ;
	    }
	    
	 // This takes an audio ID, and returns the local path
	   	 String audioId2LocalPath(int audioId) {
	     	// Column positions 2, 6 and 7 of the returned row are read below as file name, local
	     	// data path and download URL.
	     	String audioQry = "select * from CM_AUDIO where audioid =" + audioId;
	        DictionaryEntry[][] vAudio    = DatabaseHelper.get(audioQry);   
	        
	        // A null result causes a content download for this audio id, followed by one more
	        // query.
	        if (vAudio == null) {
	        		CApplicationData.getInstance().downloadContentServices(URL.CONTENT_TYPE_AUDIO, String.valueOf(audioId), this.getBaseContext());
	        		vAudio    = DatabaseHelper.get(audioQry);
	      	}
	     	  
	     	selectedAudio = new CAudio();
	     	 	
	      		if (vAudio != null && vAudio.length > 0) {
	      			selectedAudio.fileName = (String) vAudio[0][2].value; 
	      			selectedAudio.localAudioData = (String) vAudio[0][6].value; 
	      			selectedAudio.binaryDataURL = (String) vAudio[0][7].value; 
	      		}
	     	
	     	// Returns null when the record has no local path, or when the path is the text "null";
	     	// the caller then leaves audioUri unset.
	     	return selectedAudio.localAudioData != null && !selectedAudio.localAudioData.equalsIgnoreCase("null") ? selectedAudio.localAudioData : null ; 
	   	}
	   	
	   	/** 
	   	 * Downloads the audio file w/ the specified audioID.
	   	 * 
	   	 * @param audioId The audio file id
	   	 */
	   	void downloadAudioFile(final int audioId) {
	        // obtain connection manager
	        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        // All three checks must pass, so a missing active network skips the download and only
	        // shows a toast.
	        boolean connected =
	                   connec.getActiveNetworkInfo() != null &&
	                   connec.getActiveNetworkInfo().isAvailable() &&
	                   connec.getActiveNetworkInfo().isConnected();
	   		if(connected) {
	   			
	   			//Spawn a new thread to download the file
				downloading=new Runnable() {
	            public void run() {

	        		// Clears the cancel flag first so that an earlier cancelled download does not
	        		// stop this one.
	        		AppConstants.isDownloadCancel=false ;
	        		String audioPath = download.downloadFileAndSaveAtPath(selectedAudio.binaryDataURL, "Audio");
                    
	        		// A null path means the download did not produce a file; the table and the
	        		// noise are left as they were, but the UI is still restored.
	        		if( audioPath!= null )
	        		{
	        			// Records the path in CM_AUDIO, so that audioId2LocalPath finds it locally
	        			// on later visits and no new download is needed.
	        			updateAudioTable(audioId,audioPath);
	        			if (customNoise != null) {
	        				customNoise.audioUri = Uri.fromFile(new File(audioPath)) ;
	        				// Refreshes the label from the downloaded file name, since the
	        				// constructor had no local path to derive one from.
	        				customNoise.label = customNoise.createLabelFromPath(audioPath) ; 
	        			}
	        		}
					runOnUiThread(returnRes);   // hide the progress bar on the UI thread
					
				  }
				};
				abLayout = (RelativeLayout) findViewById(TABBAR_LAYOUT_ID);
					// 8 and 0 are View.GONE and View.VISIBLE: the tab bar row is hidden while the
					// progress panel is shown.
					abLayout.setVisibility(8);
					
				Progressmain = (RelativeLayout)findViewById(R.id.progressMain);
					Progressmain.setVisibility(0);
					params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH, 55);
					params.setMargins(0, AppConstants.DEVICE_DISPLAY_HEIGHT-150, 0, 0);
					Progressmain.setLayoutParams(params);				
					
					progressBar = (ProgressBar) findViewById(R.id.progressBar);			     
					params = new RelativeLayout.LayoutParams(AppConstants.DEVICE_DISPLAY_WIDTH-20, 10);
					params.setMargins(10, 20, 0, 0);
					progressBar.setLayoutParams(params);
				
				

					// Created before the thread starts, because both the thread and
					// progressUpdater read this same Download.
					download = new Download();
					Thread thread = new Thread(downloading);
					thread.start();
					
					returnRes = new Runnable() {
					    public void run() {						
							Progressmain.setVisibility(8);
							abLayout.setVisibility(0);
					  }
					};
					
					// Repolls every 100 ms and stops rescheduling once downloadPercentage reaches
					// 100 or the download ends without it.
					progressUpdater = new Runnable() {
					    public void run() {						
							progressBar.setProgress(download.downloadPercentage);
							// Example: at 40 percent with the thread still running, the updater
							// posts itself again after 100 ms; at 100 percent, or once the thread
							// has ended, it stops.
							if(download.downloadPercentage < 100 && thread.isAlive()) {								
								Handler pHandler = new Handler () ;  
								pHandler.postDelayed(progressUpdater, 100);
							}
					  }
					};
					Handler pHandler = new Handler () ;  
					pHandler.postDelayed(progressUpdater, 100);							
	   		}
	   		else {
	   			// Without a network the custom noise keeps a null audioUri, so play does nothing
	   			// for it.
	   			Toast.makeText(this.getBaseContext(),
	   				R.string.NoNetworkAudio, Toast.LENGTH_SHORT).show();			
	   		}
	   		
	   	}
	   	
	   	private boolean updateAudioTable(long audioID2, String fileName) {
	   		boolean updated = false ;
		try {
	    	// Single quotes in the path are doubled so the path stays inside the SQL string
	    	// literal.
	    	String insertQry = "UPDATE CM_AUDIO SET IsAudioDataLocal=1, LocalAudioData='"
	    		+ fileName.replace("'", "''") + "' WHERE AudioID="+audioID2 ;
			// Any exception leaves updated false; the download thread ignores the result either
			// way.
			updated = DatabaseHelper.insertIntoTable(insertQry) ;
	    } 
	    catch (Exception e) {
		}
		return updated;
	   	}

		    /**
		     * A noise is either built in (drawable and raw resource ids) or custom (an image file
		     * path and an audio Uri). imageId being -1 marks the custom kind.
		     */
		    private class Noise {
		        int imageId ;
		        int audioId ; 
		        String imagePath ; 
		        Uri audioUri ;
		        String label ; 
		        
		        public Noise(int imageId,int audioId,String label) {
		            this.imageId = imageId ;
		            this.audioId = audioId ;
		            this.label = label ; 
		            this.imagePath = null ; 
		            this.audioUri = null ;
		        }
		        public Noise(String imagePath,int audioId) {
		            // The -1 values make isDefaultSound false and mark audioId as unused; audioUri
		            // is used instead.
		            this.imageId = -1 ; 
		            this.imagePath = imagePath ; 
		            this.audioId = -1 ;
		            this.label = "" ; 
		            this.audioUri = null ;
		            // Runs a database lookup and can trigger a content download, and it also sets
		            // selectedAudio as a side effect.
		            String localAudioPath = audioId2LocalPath(audioId) ;
		            if (localAudioPath != null) {
		            	label = createLabelFromPath(localAudioPath) ; 
		            	audioUri = Uri.fromFile(new File(localAudioPath)) ;
		            }  
		        }
		        public void play() {
		            if (isDefaultSound()) {
		                try {
		                	// Calls the resource-id overload; any exception it raises is ignored,
		                	// so a failing sound stays silent.
		                	playNoise(audioId) ; 
						} catch (Exception e) {
						}
		            } else {
		              // A custom noise whose audio has not been downloaded yet is silent until the
		              // download thread sets audioUri.
		              if (audioUri != null) playNoise(audioUri) ;  
		            }
		        }
		        public void setImage(ImageView image) {
		        	if (isDefaultSound()) {
		        		image.setImageResource(imageId) ;  
		        	} else {
		        	  // Loads the image from the file path that initNoiseList checked when it
		        	  // created this noise.
		        	  Drawable d = Drawable.createFromPath(imagePath) ;
		        	  image.setImageDrawable(d) ; 
		        	}
		        }
		        private Boolean isDefaultSound() {
		            return imageId != -1 ? true : false ; 
		        }
		        private String createLabelFromPath(String path) {
		        	// C:\mydata\myapp\appdata\Phonecasts\Audio\creative_arcade_breakout_ball.mp3
		        	// Creative Arcade Breakout Ball
		        	String name = (new File(path)).getName() ; 
		        	// Takes underscore-separated words up to the first word that starts with a
		        	// digit. Example: "airhorn_2_x.mp3" splits into airhorn, 2 and x.mp3; "2"
		        	// matches, so the label is "airhorn". No extension is removed unless a digit
		        	// word comes first.
		        	String[] parts = name.split("_") ;
		        	StringBuilder sb = new StringBuilder() ; 
		        	Pattern p = Pattern.compile("[0-9].*") ;
		        	Boolean first = true ; 
		        	for (String part : parts) {
		        		Matcher m = p.matcher(part) ;  
		        		if (m.matches()) break ; 
		        		if (!first) sb.append(" ") ; 
		        		sb.append(part);
		        		first = false ; 
		        	}
		        	return sb.toString() ; 
		        }
	        }
		public class ImageAdapter extends BaseAdapter {
	        int mGalleryItemBackground;
	        private Context mContext;


	        public ImageAdapter(Context c) {
	            mContext = c;
	        }

	        public int getCount() {
	            // Reads the activity's noises list, so initNoiseList must finish before the
	            // Gallery gets this adapter.
	            return noises.size() ;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	        	
	        	// A recycled view is returned as it is, so its id and content come from the
	        	// position it was first built for.
	        	if(convertView!=null){
	        		return convertView ;
	        	}
	        	else
	        	{
	            Noise noise = noises.get(position) ; 
	 
	            Boolean first = false ;
	            Boolean last = false ; 
	            if (position == 0) first = true ; 
	            // With one noise, position 0 is both first and last, so both arrow slots become
	            // spacers.
	            if (position == noises.size()-1 ) last = true ; 
	           
	            LinearLayout picL = new LinearLayout(mContext) ; 
	            picL.setOrientation(android.widget.LinearLayout.VERTICAL);
	            picL.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		        ImageView image = new ImageView(mContext);
		        noise.setImage(image) ;
		       
		        // Set the height and width params.
		        int imageOfAudioHeight = 210 ;
		        int imageOfAudioWidth = 210 ;

		        int arrowVerticleCenter =  220 ;
		        
		        image.setLayoutParams(new Gallery.LayoutParams( imageOfAudioWidth, imageOfAudioHeight));
		        image.setScaleType( ImageView.ScaleType.CENTER_INSIDE);
		        image.setPadding(0,0,0,4);
		        picL.addView(image) ; 
		        TextView label = new TextView(mContext);
		        label.setText(noise.label);
		        label.setTextSize( 25);
		        label.setTextColor(Color.WHITE);
		        
		        Typeface tf = label.getTypeface();
		        label.setTypeface(tf, Typeface.ITALIC);
		        label.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		        picL.addView(label) ; 
		        picL.setLayoutParams(new Gallery.LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		        LinearLayout arrowL = new LinearLayout(mContext) ; 
		        arrowL.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		        // Each item is as wide as the display, so one noise fills the screen at a time.
		        arrowL.setLayoutParams(new Gallery.LayoutParams( AppConstants.DEVICE_DISPLAY_WIDTH, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		        arrowL.setPadding(0,0, 0, 0); 
		        arrowL.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		      
		        
		       
		        int arrowWidth = 21;
		        // Example with three noises: position 0 gets a left arrow and a right spacer,
		        // position 1 gets both arrows, and position 2 gets a left spacer and a right
		        // arrow.
		        if (!last ) {
			        ImageView arrowLeft = new ImageView(mContext) ; 
			        arrowLeft.setImageResource(R.drawable.arrow_left_small);
			        arrowLeft.setPadding(10,arrowVerticleCenter,0,0);
			        arrowL.addView(arrowLeft) ; 
		        } else {
		        	LinearLayout spacer = new LinearLayout(mContext) ; 
		        	// Spacers take the arrowWidth of 21 so that items with and without arrows keep
		        	// their pictures in the same place.
		        	spacer.setLayoutParams(new Gallery.LayoutParams(arrowWidth, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		        	spacer.setPadding(10, arrowVerticleCenter, 0, 0); 
		        	arrowL.addView(spacer) ; 
		        }
		        arrowL.addView(picL) ; 
		        if (!first) {
			        ImageView arrowRight = new ImageView(mContext) ; 
			        arrowRight.setImageResource(R.drawable.arrow_right_small);
			        arrowRight.setPadding(0,arrowVerticleCenter,10,0);
			        arrowL.addView(arrowRight) ;  
		        } else {
		        	LinearLayout spacer = new LinearLayout(mContext) ; 
		        	spacer.setLayoutParams(new Gallery.LayoutParams(arrowWidth, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		        	spacer.setPadding(0, arrowVerticleCenter, 10, 0); 
		        	arrowL.addView(spacer) ;  
		        }
		        arrowL.setPadding(0, 25, 0, 0);
		        // The position stored here is what getCurNoise reads back to pick the noise to
		        // play on a shake.
		        arrowL.setId(position) ;
		        
		        return arrowL ;   		        
	        }
	    }
  }
	    
}
