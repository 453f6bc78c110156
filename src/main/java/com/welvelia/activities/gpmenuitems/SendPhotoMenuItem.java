/*
 * An activity screen, built on the shared tab bar, that shows a menu item's picture, lets the user
 * replace it with a camera shot or a gallery pick, and then offers to email it or add it to the
 * camera roll. choosePhotoImage is the path shared by onCreate, the camera button,
 * onActivityResult, onSaveInstanceState and the email action. A photo result is decoded, scaled to
 * the preview area, rotated by its EXIF tag and stored in yourSelectedImage, which replaces the
 * preview. The same result enables the next arrow, which opens the popup with the send actions.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CGPMenuItem;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SendPhotoMenuItem extends TabBar {

    /**
     * Request code for the camera capture; onActivityResult tells it apart from the gallery pick,
     * which uses request code 0.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    
    private LinearLayout llMain, llMiddle;
    private ScrollView sv;
    private TextView tvTitle, tvSubTitle;
    private ImageButton ibPlay,logo1;
    private ImageButton takephoto,selectphoto;
    /**
     * Static, so it outlives this instance; onCreate reads it to decide whether the next arrow
     * starts enabled, and the back button resets it to false.
     */
    public static boolean buttonStatus = false;
    /**
     * Static suffix for the camera output file name, so "make_machine_example1.jpg" is followed by
     * "...2.jpg". It is raised only after a capture returns RESULT_OK, so a cancelled capture
     * reuses the same name.
     */
    public static int counter = 1;
    public Bitmap image;
    
    private CApplicationData appData = CApplicationData.getInstance();
    
    private PopupWindow mPopupWindow;
    /**
     * Path of the photo being shown or sent. When it is null after onCreate's setup, the preview
     * falls back to the menu item's own image instead of decoding a file.
     */
    private String  choosePhotoImage = "",bgImage;
    private LinearLayout newlayout;
    private ImageView selectedImage;
    private Bitmap SelectedPicture;
    private String titleText;
    /**
     * Scaled and rotated bitmap from the last camera or gallery result. Add to camera roll inserts
     * this bitmap, and onDestroy recycles it.
     */
    private Bitmap yourSelectedImage;
    public static int menuItemIndex;
    public static String previousPageTitle;

    public Bitmap thumbnal;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	// The index passed in the extras selects the CGPMenuItem whose title, subtitle, image and
    	// recipient list drive this screen.
    	int rowIndex=getIntent().getExtras().getInt("MenuItemIndex");
        CGPMenuItem menuItem=appData.m_CGPMenuitem.elementAt(rowIndex);
        // Both fields are assigned before super.onCreate, so they already hold this item's values
        // while the base setup runs.
        customTitleBackgroundImageFN = menuItem.customTitleBackgroundImageFN;
        titleText = menuItem.targetTitle;
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch(Exception e)
        {
            // Any exception from the base setup ends the whole process here rather than continuing
            // with a half-built screen.
            System.exit(0);
        }
      
        if (yourSelectedImage!=null)
        	yourSelectedImage.recycle();

        RelativeLayout absTabLayout = (RelativeLayout)findViewById(123);
        absTabLayout.setVisibility(View.GONE);
        
        // Default path in external storage with the current counter, e.g. counter 1 gives
        // ".../make_machine_example1.jpg". The next lines can overwrite it.
        choosePhotoImage=Environment.getExternalStorageDirectory() + "/make_machine_example"+counter+".jpg";
        
        sv=(ScrollView)findViewById(R.id.sv);
        sv.setVerticalScrollBarEnabled(false);
        sv.setHorizontalScrollBarEnabled(false);
        
        Bundle bundle = getIntent().getExtras();
        // Bundle.getString returns null for a missing key, so without a "FilePath" extra the path
        // becomes null and the menu item image branch below is taken.
        if(bundle != null)
              choosePhotoImage = bundle.getString("FilePath");
        // A path saved by onSaveInstanceState wins over the extras. This keeps a capture's target
        // file if the activity was recreated while the camera was open.
        if (savedInstanceState != null && savedInstanceState.containsKey("PendingPhotoPath"))
              choosePhotoImage = savedInstanceState.getString("PendingPhotoPath");
        
        // Kept in a static field as well as used as the back button's label.
        previousPageTitle = getIntent().getExtras().getString("PreviousTitle");
        Button backBtn = super.showBackButton(SendPhotoMenuItem.previousPageTitle);
        backBtn.setOnClickListener(new OnClickListener(){

        	@Override
			public void onClick(View v) {
        		// The back button frees the inherited background bitmap and clears the flag so the
        		// next arrow starts disabled next time. It then opens TabBar with its flag set and
        		// a slide transition.
        		if (backgroundImage!=null)
        			backgroundImage.recycle();
        		backgroundImage = null;
        		
        		buttonStatus=false;
        		
        		Intent tab = new Intent(SendPhotoMenuItem.this,TabBar.class);
				startActivity(tab);
				TabBar.flag = true;
				overridePendingTransition(R.anim.slide_right1, R.anim.slide_left1);
			}
        });

        llMain = (LinearLayout)findViewById(R.id.IntropageLayout);
        llMain.setBackgroundColor(Color.WHITE);
        tvTitle = super.showTitle(menuItem.targetTitle,menuItem.suppressTitleSubtitleText,0);   
        tvSubTitle = super.showSubtitle(menuItem.targetDescription,menuItem.suppressTitleSubtitleText);

        ibPlay = (ImageButton)findViewById(R.id.nextbtn);
        ibPlay.setVisibility(View.INVISIBLE);
        
        // The recipient list is stored as one string, and the email action later passes it as the
        // only EXTRA_EMAIL address.
        CApplicationData.EmailPath = menuItem.list.toString();

        llMiddle=(LinearLayout)findViewById(R.id.llMiddle);
        llMiddle.setBackgroundColor(Color.WHITE);
        llMiddle.setOrientation(LinearLayout.VERTICAL);
           
        newlayout=new LinearLayout(SendPhotoMenuItem.this);
        newlayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);  

        selectedImage=new ImageView(SendPhotoMenuItem.this);

        newlayout.addView(selectedImage);
        // The preview area fills the width, and its height is the display height minus 163, e.g.
        // 480 gives 317.
        llMiddle.addView(newlayout,new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, AppConstants.DEVICE_DISPLAY_HEIGHT-163));
        // No photo path, so the preview shows the menu item's image. That image is found in the
        // local images folder, or downloaded first when the file is absent.
        if(choosePhotoImage==null){
            
            bgImage = menuItem.imageFN;
            
            // An empty value or the literal text "null" counts as no image and shows the default
            // takephotobg background.
            if(bgImage!=null && !bgImage.equalsIgnoreCase("") && !bgImage.equalsIgnoreCase("null")){
         	
            // Only the last path segment names the local copy, e.g. "a/b/pic.png" becomes
            // IMAGES_DIR + "pic.png".
            String fileName = bgImage.substring(bgImage.lastIndexOf("/")+1, bgImage.length());
 	        String localFilePath = FilesStorage.IMAGES_DIR + fileName;
 	        File file = new File(localFilePath);
 	        if(!file.exists()){
	          	 String contentServerUrl = null;
	       	    DictionaryEntry[][] contenturl = null;
	       		    // The content server base URL comes from the first column of the first row of
	       		    // this query; the image URL is that base + "/Image/" + the item's image value.
	       		    contenturl = DatabaseHelper.get("select ContentServerURL from XCO_SYSTEM where SystemID=1");
	       		     if(contenturl!=null){
	       		     contentServerUrl = contenturl[0][0].value.toString();
	       		     }
	       		     String url = contentServerUrl + "/Image/" + bgImage;
	       		     String threadname ="Images";
	       		    //Download file and save in memory card at particular folder
                    AppConstants.isDownloadCancel = false;
	       		    new Download().downloadFileAndSaveAtPath(url,threadname);
      	      	    // The drawable is loaded from the same local path the download targets.
      	      	    Drawable PhotoCollageImage =  BitmapDrawable.createFromPath(localFilePath);
      	    		selectedImage.refreshDrawableState();
      	    		selectedImage.setBackgroundDrawable(PhotoCollageImage); 
 		    }else{
 		    	 System.gc();
      	  	     Drawable backgroundImage =  BitmapDrawable.createFromPath(localFilePath);
           	     selectedImage.refreshDrawableState();
           	     selectedImage.setBackgroundDrawable(backgroundImage);
             }
            } 
            else{
            selectedImage.setBackgroundResource(R.drawable.takephotobg);
            }
        }else{
        	if (SelectedPicture!=null)
        		SelectedPicture.recycle();
        	
        	
            // inSampleSize 2 decodes at half width and half height, a quarter of the pixels, e.g.
            // 2048x1536 becomes 1024x768. inTempStorage gives the decoder a 16 KB scratch buffer.
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = 2;
            options1.inTempStorage = new byte[16 * 1024]; 
    
            SelectedPicture = BitmapFactory.decodeFile(choosePhotoImage, options1);
            
            BitmapDrawable backgroundImage = new BitmapDrawable(SelectedPicture);
            selectedImage.refreshDrawableState();
            selectedImage.setBackgroundDrawable(backgroundImage);
        }
        
        RelativeLayout llBottom1=new RelativeLayout(SendPhotoMenuItem.this);
        
        // A 50-pixel dark grey bar under the preview holds the take photo, choose photo and next
        // buttons.
        llMiddle.addView(llBottom1,new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,50));
        
        llBottom1.setBackgroundColor(Color.rgb(57, 57, 57));
        
        takephoto = new ImageButton(this);
        takephoto.setImageResource(R.drawable.takephotobtn);
        takephoto.setBackgroundDrawable(null);
        // params is the inherited layout params field, rebuilt for each button so their margins
        // don't share one object.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,0,0);
        llBottom1.addView(takephoto,params);
        
        takephoto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { 
            	// The path is rebuilt from the current counter and handed to the camera as
            	// EXTRA_OUTPUT, so the full-size shot is written to that file. The
            	// CAMERA_PIC_REQUEST branch of onActivityResult then decodes choosePhotoImage.
            	choosePhotoImage=Environment.getExternalStorageDirectory() + "/make_machine_example"+counter+".jpg";
               
                File file = new File( choosePhotoImage );
                Uri outputFileUri = Uri.fromFile( file );

                Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri );

                startActivityForResult(cameraIntent,CAMERA_PIC_REQUEST);
            }
        });
       
        selectphoto = new ImageButton(this);
        selectphoto.setImageResource(R.drawable.selectedphoto);
        selectphoto.setBackgroundDrawable(null);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The choose photo button sits 40 pixels left of the centre, e.g. a 320-wide display gives
        // a left margin of 120.
        params.setMargins(AppConstants.DEVICE_DISPLAY_WIDTH/2-40,5,0,0);
        llBottom1.addView(selectphoto,params);
       
        selectphoto.setOnClickListener(new OnClickListener() {

        	public void onClick(View v) {

        		// The gallery pick uses request code 0 and is handled by case 0 of
        		// onActivityResult, which turns the returned URI into a file path.
        		Intent intent = new Intent();
        		intent.setType("image/*");
        	    intent.setAction(Intent.ACTION_GET_CONTENT);
        	    startActivityForResult(intent, 0);
        	    //Animation on Choose Photo button click
        	    overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
        	}
        	});

        logo1 = new ImageButton(this);
        logo1.setBackgroundDrawable(null);
        // The next arrow starts disabled with its grey image unless buttonStatus is set. A
        // successful photo result switches it to next_arrow1 and enables it.
        if(buttonStatus){
            logo1.setEnabled(true);
            logo1.setImageResource(R.drawable.next_arrow1);
        }else{
            logo1.setEnabled(false);
            logo1.setImageResource(R.drawable.next_arrow);
        }
        logo1.setPadding(50, 7, 5, 2);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The next arrow is placed 100 pixels from the right edge, e.g. a left margin of 220 on a
        // 320-wide display.
        params.setMargins(AppConstants.DEVICE_DISPLAY_WIDTH-100,5,0,0);
        llBottom1.addView(logo1,params);
        
        logo1.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                            showpopup();
                            }
       });
    }

	/**
	 * Builds a full-width popup, 190 pixels high, anchored at the bottom, with three actions that
	 * each dismiss it first.
	 */
	private void showpopup() {
	
		CApplicationData.getInstance().PopupWindow=false;
		LayoutInflater inflater = getLayoutInflater(); 
		View mView= inflater.inflate(R.layout.emailphotopopup, (ViewGroup)findViewById(R.id.photoContainerpopup));

		// The last argument makes the popup focusable, so it takes touch and key input while it is
		// shown.
		mPopupWindow=new PopupWindow(mView,AppConstants.DEVICE_DISPLAY_WIDTH, 190,true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 10,0);
	
		Button emailPhotoBtn=(Button)mView.findViewById(R.id.emailPhotoBtn);
		Button addtocameraBtn=(Button)mView.findViewById(R.id.addToCameraRollBtn);
		Button cancelBtn=(Button)mView.findViewById(R.id.cancelBtn);
		
		//Email Photo button click event
		emailPhotoBtn.setOnClickListener(new OnClickListener(){

		public void onClick(View v) {
			mPopupWindow.dismiss();
			
			Intent int_email = new Intent(android.content.Intent.ACTION_SEND); 
			int_email.setType("image/*");
					
			String [] to = {CApplicationData.EmailPath};
			int_email.putExtra(android.content.Intent.EXTRA_EMAIL,to);
			int_email.putExtra(android.content.Intent.EXTRA_SUBJECT,titleText);
					
			//getting imagefile 	 
			Bitmap bmp = null;
					
			// The original file at choosePhotoImage is decoded at full size and inserted into
			// MediaStore to get a content URI for EXTRA_STREAM. This is the file, not the scaled
			// preview, and the literal text "null" is treated as no path.
			if(choosePhotoImage != null && !choosePhotoImage.equalsIgnoreCase("null")){
				 bmp = BitmapFactory.decodeFile(choosePhotoImage);
				 // When the decode or the insert yields null, no attachment is added and the email
				 // is still sent.
				 String insertedUri = bmp != null ? MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "SendPhotoMenuItem", null) : null;
				 if (insertedUri != null)
				 	int_email.putExtra(Intent.EXTRA_STREAM,Uri.parse(insertedUri));
			}
				   
			// Lists the activities that can handle this send intent; getMailIntentIndex picks one
			// of them, and -1 means none was chosen.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(int_email, PackageManager.MATCH_DEFAULT_ONLY);
				 
			int index = Base.getMailIntentIndex(list);
				 
			if(index != -1){
			ResolveInfo ri = list.get(index);
			// With a pick, the intent is bound to that activity by class name; otherwise the
			// system resolves the send intent as usual.
			int_email.setClassName( ri.activityInfo.packageName,ri.activityInfo.name);
			}
					
			startActivity(int_email);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			// insertImage has already stored its own encoded copy, so the decoded full-size bitmap
			// is freed after the send starts.
			if (bmp!=null && !bmp.isRecycled())
				bmp.recycle();
		}
		});
				
		addtocameraBtn.setOnClickListener(new OnClickListener(){

		public void onClick(View v) {
			mPopupWindow.dismiss();
		// Saves the scaled, rotated preview bitmap, not the original file, to the device's image
		// store.
		MediaStore.Images.Media.insertImage(getContentResolver(), yourSelectedImage, null, null);
		}
		});

		cancelBtn.setOnClickListener(new OnClickListener(){

		public void onClick(View v) {
			mPopupWindow.dismiss();
		}
		});
	
	}

	protected void onActivityResult(int requestCode, int resultCode,Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

		switch(requestCode) { 
			case 0:
			// Gallery result: the DATA column of the returned URI gives a file path.
			if(resultCode == RESULT_OK){  
				Uri selectedImage = imageReturnedIntent.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				// A null cursor, an empty cursor or a missing column stops here. A break inside
				// the try still runs finally, so the cursor is closed on each exit.
				if (cursor == null) break;
				try {
				if (!cursor.moveToFirst()) break;
						
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex < 0) break;
				choosePhotoImage = cursor.getString(columnIndex);
				} finally {
				cursor.close();
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = false;
				options.inDither=false; 
				options.inPreferredConfig=Bitmap.Config.RGB_565;
				
				// This decode passes no options, so the bitmap is full size. A null result leaves
				// the current preview and the arrow unchanged.
				Bitmap bmp = BitmapFactory.decodeFile(choosePhotoImage);
				if (bmp == null)
					break;
								
	            int actualWidth=0,actualHeight=0;
				
	            actualHeight = bmp.getHeight();
	            actualWidth = bmp.getWidth();
	            
	            // The preview box is the display height minus 147 by a fixed 320 wide, e.g. a
	            // 480-high display gives 333 x 320.
	            float HEIGHT = (float) (AppConstants.DEVICE_DISPLAY_HEIGHT -(52 + 60 + 51) + 16);
	            float WIDTH = 320;
	            
	            ExifInterface exif=null;
	            try {
	               exif = new ExifInterface(choosePhotoImage);}
	            catch (IOException e1) {
	                        e1.printStackTrace();
	            }
	               
	            boolean blnInterchangeHeightAndWidth=false;
		        {
		        	Matrix matr = new Matrix();
		        	if(exif!=null)
		        	{
		        		String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		        		// A missing orientation tag counts as normal. Rotations of 90 and 270 swap
		        		// the sides, while 180 only adds a rotation.
		        		int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
		        		
		        		switch(orientation)
		        		{
		        	
		        		case ExifInterface.ORIENTATION_NORMAL: break;
		        		case ExifInterface.ORIENTATION_ROTATE_90: {
		        				blnInterchangeHeightAndWidth =true;
		        				matr.postRotate(90);break;
		        			
		        		}
		        		case ExifInterface.ORIENTATION_ROTATE_180: matr.postRotate(180); break;
		        		case ExifInterface.ORIENTATION_ROTATE_270: {
			        				blnInterchangeHeightAndWidth =true;
			        				matr.postRotate(270); break;
		        		}
		        		default :break;
		        		}
		        	}
			            	      	
				    float scale = 0;
			        
				    // Swap the sides for rotated pictures so the scale fits the displayed orientation
				    if(blnInterchangeHeightAndWidth)
				    {
				    		int temp = actualHeight;
				    		actualHeight=actualWidth;
				    		actualWidth=temp;
				    }
				    // Uses the smaller of the two ratios so the picture fits inside the box. E.g.
				    // 2048x1536 against 320x333: 320/2048 = 0.15625 is smaller than 333/1536, so
				    // the result is 320x240.
				    if (HEIGHT/actualHeight > WIDTH/actualWidth)
				      scale=WIDTH/actualWidth;
				    else
				      scale=HEIGHT/actualHeight;			                 

					actualHeight = (int)(actualHeight*scale);
					actualWidth = (int)(actualWidth*scale);
				
					
					// The sides are swapped back because scaling runs on the unrotated bitmap.
					// E.g. a 2048x1536 shot tagged ROTATE_90 is fitted as 1536 wide by 2048 tall,
					// giving scale 333/2048, about 0.163.
					if(blnInterchangeHeightAndWidth)
				    {
				    		int temp = actualHeight;
				    		actualHeight=actualWidth;
				    		actualWidth=temp;	
				    }
					 try{
					        // Resize the bitmap here
					        Bitmap resizedBitmap1 = Bitmap.createScaledBitmap(bmp, actualWidth, actualHeight, true);
					        // The full-size decode is freed as soon as a scaled copy exists, so
					        // only one large bitmap is held at a time.
					        if (resizedBitmap1 != bmp)
					        	bmp.recycle();
					        //Rotate Pictures capture from device
					        yourSelectedImage = Bitmap.createBitmap(resizedBitmap1,8, 0, resizedBitmap1.getWidth()-8, resizedBitmap1.getHeight(),matr, true);
					        resizedBitmap1.recycle();
	    				}
	    	         
					catch(NullPointerException np){
					 }
	                
	                ImageView newImage = new ImageView(SendPhotoMenuItem.this);

	                newImage.refreshDrawableState();
	                newImage.setImageBitmap(yourSelectedImage);

	                // The old preview view is removed and replaced with a fresh ImageView sized to
	                // the 320-wide box, holding the new bitmap.
	                newlayout.removeAllViews();
	                
	                try
	                {
	                    newlayout.addView(newImage,new LinearLayout.LayoutParams((int)WIDTH,(int)HEIGHT));
	                }
	                catch(NullPointerException np)
		            {
		            }  
	                
	                logo1.setImageResource(R.drawable.next_arrow1);
	                logo1.setEnabled(true);
		        }
		  } 
			
			break; 
		case CAMERA_PIC_REQUEST: 
			
			if(requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK)  {

            // Raising the counter before the next capture keeps this shot's file from being
            // overwritten, and System.gc frees memory before the large decode.
            counter++;
            System.gc();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the full-size
            // decode, which is otherwise not downsampled.
            options.inPreferredConfig=Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeFile(choosePhotoImage, options);

            int actualWidth=0,actualHeight=0;
            
            
            actualHeight = bmp.getHeight();
            actualWidth = bmp.getWidth();

            float HEIGHT = (float) (AppConstants.DEVICE_DISPLAY_HEIGHT -(52 + 60 + 51) + 16);
            float WIDTH = 320;

            ExifInterface exif=null;
            try {
               exif = new ExifInterface(choosePhotoImage);}
            catch (IOException e1) {
                        e1.printStackTrace();
            }
               
            Matrix matr = new Matrix();
             
            boolean blnInterchangeHeightAndWidth = false;
            
            if(exif!=null)
            {
            		String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            		int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
            		
            		switch(orientation)
            		{
            	
            		case ExifInterface.ORIENTATION_NORMAL:
            			break;
            		case ExifInterface.ORIENTATION_ROTATE_90: 
            				
            				blnInterchangeHeightAndWidth =true;
            				matr.postRotate(90);
            				break;
            		case ExifInterface.ORIENTATION_ROTATE_180:
            				matr.postRotate(180);
                            break;
            		case ExifInterface.ORIENTATION_ROTATE_270: 
            				
            				blnInterchangeHeightAndWidth =true;
            				matr.postRotate(270);
            				break;
            		default:
            				break;
            		}
            }
            
                float scale = 0;
               
                if(blnInterchangeHeightAndWidth)
				{
						int temp=actualHeight;
						actualHeight=actualWidth;
						actualWidth=temp;	
				}
                // Same fit-inside rule as the gallery branch: the smaller of WIDTH/width and
                // HEIGHT/height is applied to both sides, after the swap for rotated shots.
                if (HEIGHT/actualHeight > WIDTH/actualWidth)
                        scale=WIDTH/actualWidth;
                else
                        scale=HEIGHT/actualHeight;
              
                actualHeight = (int)(actualHeight*scale);
                actualWidth = (int)(actualWidth*scale);
                
                if(blnInterchangeHeightAndWidth)
                {
    				int temp=actualHeight;
    				actualHeight=actualWidth;
    				actualWidth=temp;	
                }
                 try
	            {
	                // Resize the bitmap
	                Bitmap resizedBitmap1 = Bitmap.createScaledBitmap(bmp, actualWidth, actualHeight, true);
	                if (resizedBitmap1 != bmp)
	                	bmp.recycle();
	                // Drops the left 8 columns and applies the EXIF rotation, as in the gallery
	                // branch, and the scaled copy is freed afterwards.
	                yourSelectedImage= Bitmap.createBitmap(resizedBitmap1,8, 0, resizedBitmap1.getWidth()-8, resizedBitmap1.getHeight(),matr, true);
	                resizedBitmap1.recycle();
	            }
	            catch(NullPointerException np)
		            {
		            }            
                ImageView newImage = new ImageView(SendPhotoMenuItem.this);               
                newImage.refreshDrawableState();
                newImage.setImageBitmap(yourSelectedImage);

                newlayout.removeAllViews();
                newlayout.addView(newImage,new LinearLayout.LayoutParams((int)WIDTH,(int)HEIGHT));

                // A captured photo makes the send popup available through the next arrow.
                logo1.setImageResource(R.drawable.next_arrow1);
                logo1.setEnabled(true);
            }
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Keeps the current path across recreation, which onCreate restores under the same key
		// before building the preview.
		outState.putString("PendingPhotoPath", choosePhotoImage);
	}

	public void onDestroy(){
		super.onDestroy();
		// Frees the last preview bitmap; the add to camera roll action reads the same field.
		if (yourSelectedImage!=null)
        	yourSelectedImage.recycle();

	}
}
