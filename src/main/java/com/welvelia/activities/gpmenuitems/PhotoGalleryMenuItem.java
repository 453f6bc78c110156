/*
 * Shows a grid of thumbnails for the image files whose paths arrive in the launching intent, and
 * opens the SlideShow activity either on a chosen image or as an automatic slideshow. onCreate
 * looks up the menu item by the "MenuItemIndex" extra in the shared CApplicationData, decodes
 * every path into the static mImageIds list, and builds a GridView whose ImageAdapter reads that
 * same list. The inflated middle layout and scroll view are hidden and replaced by a new layout
 * that holds the grid. Tapping a thumbnail sends its position with startSlideShow 0, while the
 * play button and the first onResume send position 0 with startSlideShow 1.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.CImage;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoGalleryMenuItem extends TabBar
{
	private CApplicationData appData = CApplicationData.getInstance();
	
	private LinearLayout llTitle, llSubTitle, llMiddleOld,llMain,llMiddle;
	private TextView tvTitle, tvSubTitle;
	private ImageButton ibPlay;
	private CImage image;
	/**
	 * Public and static, so it is set for the whole class from the latest onCreate rather than per
	 * instance.
	 */
	public static String mailTitle;
	private GridView gvImages;
	/**
	 * Static list shared by every instance and by ImageAdapter; each onCreate clears and refills
	 * it.
	 */
	public static ArrayList<Drawable> mImageIds = new ArrayList<Drawable>();
	private ArrayList<String> listOfImagePaths;
	
	/**
	 * Ensures the delayed automatic slideshow in onResume fires only once per activity instance.
	 */
	private boolean firstSlide = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		int rowIndex = getIntent().getExtras().getInt("MenuItemIndex");
		CGPMenuItem menuItem = appData.m_CGPMenuitem.elementAt((rowIndex));
		// Any exception from these assignments or from the parent's onCreate terminates the whole
		// process through System.exit(0).
		try
		{		
			customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
			mailTitle = menuItem.targetTitle;
			super.onCreate(savedInstanceState);
		}
		catch(Exception e)
		{
			System.exit(0);
		}
		
		RelativeLayout rl = (RelativeLayout) findViewById(123);
		// A visibility of 8 is View.GONE, so the view takes no space in the layout.
		rl.setVisibility(8);
		
		//set the back button text
		listOfImagePaths = getIntent().getExtras().getStringArrayList( "ImagePaths" );
		String previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
		
		super.showBackButton(previousPageTitle);
		
		// Clearing first stops images from an earlier gallery staying in the shared static list.
		mImageIds.clear();
		//update drawable list
	    if(listOfImagePaths != null)
	    {
	    	Iterator<String> it = listOfImagePaths.iterator();
	    	while(it.hasNext())
	    	{
	    		String img = it.next();
	    		// createFromPath returns null for a file it cannot decode; the null is still
	    		// added, so list positions keep matching listOfImagePaths and getView skips that
	    		// cell.
	    		Drawable bmpImage = BitmapDrawable.createFromPath(img);
	    		mImageIds.add(bmpImage);
	  	      }
	    }
	    //Creating main layout 
	    llMain = (LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setMinimumHeight(AppConstants.DEVICE_DISPLAY_HEIGHT);
		llMain.setBackgroundColor(Color.BLACK);
		
		//Creating title and status layout
		llTitle = (LinearLayout) findViewById(R.id.titlay);
		llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		 
		//setting data, for title and status.
		tvTitle = super.showTitle(menuItem.targetTitle, menuItem.suppressTitleSubtitleText, 0);
		tvSubTitle = super.showSubtitle(menuItem.targetDescription, menuItem.suppressTitleSubtitleText);
		
		
		ibPlay = (ImageButton) findViewById(R.id.nextbtn);
		ibPlay.setImageResource(R.drawable.next);
		ibPlay.setPadding(18, 1, 0, 0);
		ibPlay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				Intent i = new Intent(PhotoGalleryMenuItem.this, SlideShow.class);
				i.putExtra("imageId", 0);
				i.putExtra("startSlideShow", 1);
				startActivity(i);
			}
		});
		//Creating Main content layout
		llMiddleOld = (LinearLayout) findViewById(R.id.llMiddle);
		llMiddleOld.setVisibility(8);
		//hide the scroll view, the grid is shown instead.
		ScrollView sv = (ScrollView) findViewById(R.id.sv); 
		sv.setVisibility(8);
		
		llMiddle = new LinearLayout(this);
		llMiddle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		llMiddle.setBackgroundColor(Color.BLACK);
		
		gvImages = new GridView(this);
		gvImages.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gvImages.setColumnWidth(70);
		// AUTO_FIT with a 70-pixel column width lets the number of columns follow the screen
		// width, and STRETCH_COLUMN_WIDTH shares the leftover space among the columns.
		gvImages.setNumColumns(GridView.AUTO_FIT);
        gvImages.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);		
		gvImages.setGravity(Gravity.CENTER);
		gvImages.setAdapter(new ImageAdapter(this));
		
		//add gridview to the middle layout
		llMiddle.addView(gvImages);
		
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				((ImageView) v).setLayoutParams(new GridView.LayoutParams(79, 85));
				((ImageView) v).setScaleType(ImageView.ScaleType.FIT_CENTER);
				Intent i = new Intent(PhotoGalleryMenuItem.this, SlideShow.class);
				i.putExtra("imageId", position);
				i.putExtra("startSlideShow", 0);
				startActivity(i);
			}
		});
		
	
		//add layout to main layout
		llMain.addView(llMiddle);
	}

	class ImageAdapter extends BaseAdapter 
	{
    	private Context mContext;

        public ImageAdapter(Context c) 
        {
            mContext = c;
        }

        public int getCount() 
        {
            // One cell per entry, including entries whose file failed to decode.
            return mImageIds.size();
        }

        public Object getItem(int position) 
        {
            return position;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ImageView imageView;
            // Recycled views already carry the size, crop and padding, so only new ImageViews need
            // them set.
            if (convertView == null) 
            {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new GridView.LayoutParams(82, 85));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(4, 4, 4, 4);
            } 
            else 
            {
                imageView = (ImageView) convertView;
            }
            Drawable d = mImageIds.get(position);
            if(d != null)
            {
    			// Width and height are scaled independently, so the aspect ratio is not kept: an
    			// 820x425 bitmap gets factors 0.1 and 0.2 and comes out 82x85, squeezed
    			// horizontally.
    			Bitmap bmp = ((BitmapDrawable)d).getBitmap();
    			int width = bmp.getWidth();
    			int height = bmp.getHeight();
    			int newWidth = 82;
    			int newHeight = 85;
    			 // calculate the scale
    			float scaleWidth = ((float) newWidth) / width;
    			float scaleHeight = ((float) newHeight) / height;
    			Matrix matrix = new Matrix();
    			matrix.postScale(scaleWidth, scaleHeight);
    			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, 
    			              width, height, matrix, true);
    			BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
    			imageView.setImageDrawable(bmd);
            }
            return imageView;
        }
    }
	
	@Override 
	public void onResume()
	{
		super.onResume();
		if(firstSlide)
		{
			firstSlide = false;
			Runnable mToastRunnable = new Runnable() 
			{
		        public void run() 
		        {
		        	// The list is checked when the runnable fires, one second later, so an empty
		        	// or absent gallery never starts the slideshow.
		        	if(listOfImagePaths != null && listOfImagePaths.size()>0)
		        	{
		        		Intent i = new Intent(PhotoGalleryMenuItem.this, SlideShow.class);
		        		i.putExtra("imageId", 0);
		        		i.putExtra("startSlideShow", 1);
		        		startActivity(i);
		        	}
		        }
		    };
		    
		    // A Handler created here posts to the UI thread's looper, so startActivity runs on the
		    // main thread.
		    Handler mHandler = new Handler();
			mHandler.postDelayed(mToastRunnable, 1000);
		}
	}
}
