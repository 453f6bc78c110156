/*
 * Builds a scrolling artist page, inside the tab bar screen it extends, for one artist id taken
 * from the starting intent. onCreate reads the artist row through query and hands it to
 * ArtistDatabaseParser. It then takes the result from the shared appData.mArtist list, so the list
 * is cleared first and read at index 0 afterwards. Views are then added to llMiddle in order: the
 * name, the labelled detail rows, a web view with the HTML description, a list of the artist's
 * objects that each start ObjectDetailView, and a blank spacer. query and isValue are static
 * helpers used only by onCreate.
 */
package com.welvelia.activities.tourmenuitems;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CArtist;
import com.welvelia.business.objects.Download;
import com.welvelia.dataaccess.db.parsers.ArtistDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.FilesStorage;

/**
 * The artist page: name, born / origin / country / died rows, the description page, and the
 * artist's objects, each opening ObjectDetailView. Started with the int extra "ID" = ArtistID.
 */
public class ArtistDetailView extends TabBar{
	CArtist artist;
	LinearLayout llMain,llMiddle;
	/**
	 * The application-wide singleton from getInstance; its mArtist list is cleared and refilled
	 * here, and appSettings supplies the organization id.
	 */
	private CApplicationData appData=CApplicationData.getInstance();
	TextView tvTitle,tvArtistName;
	Button backBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		super.showHighlightedTab(tabIndex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Both callers raise this flag before starting the page. It is taken here, so that it does
		// not reach the next guide page as a tour to begin.
		CApplicationData.beginTour = false;
		
		// getExtras() returns null when the intent carries no extras, and getInt gives 0 when "ID"
		// is absent, so the caller must supply the id.
		int artistId = getIntent().getExtras().getInt("ID");
		String orgId = appData.appSettings.getOrganizationID();
		
		// Clearing first keeps an artist left from an earlier page from being read at index 0
		// below.
		if(appData.mArtist!=null){
			appData.mArtist.clear();
		}
		// Both ids are bound as strings through query; a null result means no row matched or the
		// read failed.
		DictionaryEntry[][] artistData = query("select * from CMMZA_ARTIST where OrganizationID = ? and ArtistID = ?", new String[]{orgId, Integer.toString(artistId)});
		if(artistData!=null){
			// The parser is built only for its effect on appData.mArtist; the instance itself is
			// not kept.
			new ArtistDatabaseParser(artistData);
		}
		// A row must exist for artistId, or the list is empty here.
		artist = appData.mArtist.get(0);
		
		llMain=(LinearLayout) findViewById(R.id.IntropageLayout);
		llMain.setBackgroundColor(Color.WHITE);
		
		((LinearLayout) findViewById(R.id.titlay)).setGravity(Gravity.CENTER_VERTICAL);
		
		backBtn=(Button) findViewById(R.id.backbtn);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(R.string.txtBack);
		
		String strPageTitle = getResources().getString(R.string.strArtist);
		// The custom title is used only when isValue accepts it, so an empty value or "null" falls
		// back to the strArtist resource.
		if(isValue(artist.artistPageCustomTitle))
		{
			strPageTitle = artist.artistPageCustomTitle;
		}
		tvTitle=(TextView)findViewById(R.id.maintitle);
		// Leaves 120 px of the display width for the rest of the title bar, such as the back
		// button.
		tvTitle.setWidth(AppConstants.DEVICE_DISPLAY_WIDTH-120);
		tvTitle.setText(strPageTitle);
		tvTitle.setPadding(0,0,5,0);
		
		((LinearLayout) findViewById(R.id.subtitlay)).setVisibility(View.GONE);
		
		llMiddle=(LinearLayout) findViewById(R.id.llMiddle);
		llMiddle.setBackgroundColor(Color.WHITE);
		
		// The name, bold and centred, smaller as it gets longer (as on the object page).
		String name = artist.artistName;
		tvArtistName=new TextView(this);
		// The tests run longest first: a 20-character name fails the first, passes length >= 18
		// and gets size 16, while a 9-character name falls through to 20.
		if(name.length()>=25){
			tvArtistName.setTextSize(13);
		}
		else if(name.length()>=18){
			tvArtistName.setTextSize(16);
		}
		else if(name.length()>=10){
			tvArtistName.setTextSize(18);
		}
		else{
			tvArtistName.setTextSize(20);
		}
		tvArtistName.setText(name);
		tvArtistName.setTypeface(null,Typeface.BOLD);
		tvArtistName.setGravity(Gravity.CENTER);
		tvArtistName.setTextColor(Color.BLACK);
		tvArtistName.setPadding(0, 5, 0, 5);
		llMiddle.addView(tvArtistName,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// dataValues and titles are parallel. A value that is missing or the text "null" skips
		// the row.
		String[] dataValues = new String[]{artist.birthDate,artist.homeTown,artist.country,artist.diedDate};
		String[] titles = new String[]{getResources().getString(R.string.strBorn), getResources().getString(R.string.strOrgin), getResources().getString(R.string.strCountry), getResources().getString(R.string.strDied)};
		LinearLayout llDetails = new LinearLayout(this);
		llDetails.setOrientation(LinearLayout.VERTICAL);
		llDetails.setPadding(10, 5, 0, 0);
		// Both arrays hold four items, so i indexes a title and its value together.
		for(int i = 0; i < titles.length; i++)
		{
			if(isValue(dataValues[i])){
				LinearLayout llTitleData = new LinearLayout(this);
				llTitleData.setOrientation(LinearLayout.HORIZONTAL);
				llTitleData.setGravity(Gravity.LEFT);
				
				// With labels suppressed, the row carries only the value and has no label column.
				if(artist.suppressDefaultLabels == false)
				{
					TextView tvTitles=new TextView(this);
					// A fixed 80 px label width lines the values up in one column across rows.
					tvTitles.setLayoutParams(new LayoutParams (80, LayoutParams.WRAP_CONTENT));
					tvTitles.setText(titles[i] + ": ");
					tvTitles.setTextSize(14);
					tvTitles.setTextColor(Color.BLACK);
					tvTitles.setGravity(Gravity.LEFT);
					llTitleData.addView(tvTitles);
				}
				
				TextView tvData=new TextView(this);
				tvData.setPadding(5, 0 , 0, 0);
				tvData.setTextSize(14);
				tvData.setTextColor(Color.BLACK);
				tvData.setGravity(Gravity.LEFT);
				tvData.setText(dataValues[i]);
				llTitleData.addView(tvData,new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				
				llDetails.addView(llTitleData,new LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			}
		}
		llMiddle.addView(llDetails,new LayoutParams (LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// The description is an HTML file; without one the web view stays empty.
		String sData= null;
		try {
			// Any exception from loading leaves sData null.
			sData = Download.LoadHtmlData(artist.otherInfo);
		} catch (Exception ex) {}
		
		WebView webView = new WebView(this);
		// Fully transparent, so the white llMiddle shows through behind the HTML.
		webView.setBackgroundColor(0x00000000);
		// The file base URL lets relative image paths in the HTML resolve against the images
		// directory on the device.
		webView.loadDataWithBaseURL("file://" + FilesStorage.IMAGES_DIR,
				sData, "text/html", "utf-8", "");
		llMiddle.addView(webView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The artist's objects, by title, under a heading bar.
		DictionaryEntry[][] objects = query("select ObjectID, TargetTitle from CMMZA_OBJECT where ArtistID = ? and OrganizationID = ? order by TargetTitle", new String[]{Integer.toString(artistId), orgId});
		if(objects!=null)
		{
			LinearLayout llHeading = new LinearLayout(this);
			llHeading.setBackgroundColor(BGcolor);
			llMiddle.addView(llHeading, new LayoutParams(LayoutParams.FILL_PARENT, 30));
			
			TextView tvHeading = new TextView(this);
			tvHeading.setTextSize(18);
			tvHeading.setTextColor(Color.WHITE);
			tvHeading.setTypeface(null,Typeface.BOLD);
			tvHeading.setText(R.string.strObjects);
			tvHeading.setGravity(Gravity.CENTER);
			llHeading.addView(tvHeading,new LayoutParams(LayoutParams.FILL_PARENT,30));
			
			for(int i = 0; i < objects.length; i++)
			{
				// query reads every column as a string, so ObjectID is parsed back to an int; it
				// is final so each row's click listener captures its own id.
				final int objectId = Integer.parseInt(objects[i][0].value.toString());
				
				LinearLayout llTextImage = new LinearLayout(this);
				llTextImage.setOrientation(LinearLayout.HORIZONTAL);
				llTextImage.setGravity(Gravity.CENTER_VERTICAL);
				
				TextView tvObject=new TextView(this);
				tvObject.setPadding(10, 5, 0, 5);
				tvObject.setTextColor(Color.BLACK);
				tvObject.setTextSize(18);
				tvObject.setText((String)objects[i][1].value);
				// Leaves 50 px of the row for the arrow image beside the title.
				llTextImage.addView(tvObject,new LayoutParams (AppConstants.DEVICE_DISPLAY_WIDTH-50, LayoutParams.WRAP_CONTENT));
				
				ImageView ivGt=new ImageView(this);
				ivGt.setBackgroundResource(R.drawable.gt);
				llTextImage.addView(ivGt, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				
				llTextImage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intObj = new Intent(ArtistDetailView.this, ObjectDetailView.class);
						// The object page receives its id under the key "ObjectId", not "ID" as
						// this page does.
						intObj.putExtra("ObjectId", objectId);
						startActivity(intObj);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					}
				});
				llMiddle.addView(llTextImage,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				ImageView imgLine=new ImageView(this);
				imgLine.setBackgroundResource(R.drawable.line);
				llMiddle.addView(imgLine,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			}
		}
		
		TextView text = new TextView(this);
		// Adds 100 px of blank space after the last view.
		text.setHeight(100);
		llMiddle.addView(text);
	}
	
	/**
	 * Missing values arrive as null or as the text "null".
	 */
	private static boolean isValue(String value)
	{
		// For example, "NULL" and "" give false while "1890" gives true; the comparison with
		// "null" ignores case.
		return value != null && !value.equalsIgnoreCase("null") && !value.equals("");
	}
	
	/**
	 * Rows of a query whose values are bound as parameters, in the form DatabaseHelper.get
	 * returns: one entry per column keyed by column name, null when there is no row.
	 */
	private static DictionaryEntry[][] query(String sql, String[] args)
	{
		DictionaryEntry[][] rows = null;
		Cursor cursor = null;
		try {
			// The static _database field is used right after, so the database is opened first.
			DatabaseHelper.openDatabase();
			cursor = DatabaseHelper._database.rawQuery(sql, args);
			// An empty result leaves rows null rather than a zero-length array, and callers test
			// for that null.
			if(cursor.getCount() > 0){
				// Sized from the cursor's counts, so the moveToNext loop fills every row exactly
				// once.
				rows = new DictionaryEntry[cursor.getCount()][cursor.getColumnCount()];
				for(int r = 0; cursor.moveToNext(); r++){
					for(int c = 0; c < cursor.getColumnCount(); c++){
						DictionaryEntry entry = new DictionaryEntry();
						entry.key = cursor.getColumnName(c);
						// getString returns each column as text; an SQL NULL becomes a Java null.
						entry.value = cursor.getString(c);
						rows[r][c] = entry;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, even partway through filling, discards the rows and reports null just
			// like an empty result.
			rows = null;
		} finally {
			// Closed in finally so the cursor is released on success and failure alike.
			if(cursor != null)
				cursor.close();
		}
		return rows;
	}
}
