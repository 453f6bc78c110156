/*
 * Shows a photo full-screen above a gray button bar and lets the user swap it for another image
 * before passing a file path on to SendPhotoMenuItem. onCreate decodes the path from the starting
 * intent as the background of the photo area and wires both buttons. The left button opens the
 * system image picker, and onActivityResult turns the picked content URI into a file path stored
 * in filePath and redraws the background. The choose button reads filePath when clicked, so the
 * last picked image wins over the starting one.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;

public class ChoosePhoto extends Base{
	private Bitmap image;
	private String GetPhoto;
	private LinearLayout mainLayout,middleLayout;
	private BitmapDrawable SharedPhoto, bitmapImage;
	private Bitmap UsePhoto;
	private String filePath=null;
	private ImageButton ibcancel, ibchoose;
	
public void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	setContentView(R.layout.popup);
	
	// The starting path is decoded with inSampleSize 2, which halves each side, so a 2000x1500
	// file becomes a 1000x750 bitmap with a quarter of the pixels.
	GetPhoto=this.getIntent().getExtras().getString("FilePath");
	if (GetPhoto !=null)
	{
	BitmapFactory.Options opt = new BitmapFactory.Options();
	opt.inSampleSize = 2;
	UsePhoto=(BitmapFactory.decodeFile(GetPhoto,opt));
	SharedPhoto=new BitmapDrawable(UsePhoto);
	}

	mainLayout= new LinearLayout(this);
	mainLayout.setOrientation(LinearLayout.VERTICAL);

	middleLayout=new LinearLayout(this);

	System.gc();
	
	middleLayout.removeAllViews();
	
	mainLayout.refreshDrawableState();
	
	if (GetPhoto !=null)
	{
		
	    // The decoded starting photo becomes the background; without a starting path the other
	    // branch wraps the image field instead.
	    middleLayout.setBackgroundDrawable(SharedPhoto);
	}
	else{
		middleLayout.setBackgroundDrawable(new BitmapDrawable(image));	
		}
	middleLayout.setOrientation(LinearLayout.HORIZONTAL);
	middleLayout.setGravity(Gravity.CENTER_VERTICAL);
	// The photo area fills the width and takes the display height minus 75, leaving room for the
	// 50-pixel button bar; on an 800-pixel-tall display it is 725 pixels high.
	ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			AppConstants.DEVICE_DISPLAY_HEIGHT-75);
	mainLayout.addView(middleLayout,layoutParams);
	RelativeLayout bottomLayout=new RelativeLayout(this);
	bottomLayout.setBackgroundColor(Color.GRAY);

	ibcancel= new ImageButton(this);
	ibcancel.setBackgroundResource(R.drawable.cancel_plain);
	// This button opens the content picker for any image type with request code 0, which
	// onActivityResult matches; it does not close the screen.
	ibcancel.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v) {
		Intent cameraintent = new Intent(Intent.ACTION_GET_CONTENT);
	    cameraintent.setType("image/*");
		startActivityForResult(cameraintent, 0);
		overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out );
	 }
	});
	
	params=new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	params.setMargins(20, 10, 0, 0);
	bottomLayout.addView(ibcancel,params);
	
	ibchoose= new ImageButton(this);
	ibchoose.setBackgroundResource(R.drawable.choose_blue);
	// Passes filePath when the picker returned one, otherwise the starting path, along with the
	// menu index and previous title kept in SendPhotoMenuItem's static fields; the flags are set
	// before the next screen starts, and this one finishes.
	ibchoose.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v) {
		CApplicationData.getInstance().isChoosePhotoSelected = true;
		SendPhotoMenuItem.buttonStatus=true;
		 Intent imageswitcher = new Intent(ChoosePhoto.this,SendPhotoMenuItem.class);
		 if(filePath==null)
		 {
		imageswitcher.putExtra("FilePath", GetPhoto);
	     }else
	    {
		 imageswitcher.putExtra("FilePath", filePath);
	    }
		imageswitcher.putExtra("MenuItemIndex",SendPhotoMenuItem.menuItemIndex);
		imageswitcher.putExtra("PreviousTitle",SendPhotoMenuItem.previousPageTitle);
		 startActivity(imageswitcher);
		 finish();
		 overridePendingTransition(R.anim.push_up_out1,R.anim.push_up_in1 );
	 }
	});
	
	params=new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	// A left margin of display width minus 80 puts the choose button near the right edge; a
	// 480-pixel-wide display gives an offset of 400.
	params.setMargins(AppConstants.DEVICE_DISPLAY_WIDTH-80, 10, 0, 0);
	bottomLayout.addView(ibchoose,params);

mainLayout.addView(bottomLayout,new ViewGroup.LayoutParams(
ViewGroup.LayoutParams.FILL_PARENT,
50));
addContentView(mainLayout, new ViewGroup.LayoutParams (
ViewGroup.LayoutParams.FILL_PARENT,
ViewGroup.LayoutParams.FILL_PARENT));
}


@Override
protected void onActivityResult(int requestCode,int resultCode, Intent imageReturnedIntent) {
super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

switch(requestCode) { 
	case 0:
	if(resultCode == RESULT_OK){  
		// The content URI is resolved through the MediaStore DATA column; a null cursor, empty
		// result or missing column breaks out and leaves filePath and the background as they were,
		// and the finally still closes the cursor on those early breaks.
		final Uri selectedImage = imageReturnedIntent.getData();
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		if (cursor == null) break;
		try {
		if (!cursor.moveToFirst()) break;
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		if (columnIndex < 0) break;
		 filePath = cursor.getString(columnIndex);
		} finally {
		cursor.close();
		}
		// The picked file is decoded at half size like the starting one and replaces the
		// background, while filePath keeps the path for the choose button.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath,opt);
		bitmapImage = new BitmapDrawable(bitmap);
		middleLayout.setBackgroundDrawable(bitmapImage);
	}
	break;
	}
	}	
}
