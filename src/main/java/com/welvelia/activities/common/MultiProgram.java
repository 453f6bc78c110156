/*
 * Shows a program picker and opens the first intro page of the program the user chooses.
 * initilisecontrols builds one touchable row for each entry of the shared program list, with a
 * welcome image, title, description and round button. The rows sit between top and bottom shapes
 * and are separated by one-pixel lines. Pressing a row stores its program id in the shared
 * application data and calls AfterParsing, which resets the static page index in
 * IntroPageNavigationManager, reloads the page sequence and maps the first page's type to an intro
 * activity. The picker finishes itself when it launches a page, and the back key ends the whole
 * process.
 */
package com.welvelia.activities.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.GetEmailIntro;
import com.welvelia.activities.intropages.GetSeatIntro;
import com.welvelia.activities.intropages.GuideIntroPage;
import com.welvelia.activities.intropages.InfoIntroPage;
import com.welvelia.activities.intropages.OptinIntro;
import com.welvelia.activities.intropages.PromoIntroPage;
import com.welvelia.activities.intropages.VisitLength;
import com.welvelia.activities.intropages.WelcomeScreen;
import com.welvelia.activities.intropages.map.MapIntroPage;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CProgram;
import com.welvelia.dataaccess.db.parsers.ProgramDatabaseParser;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

public class MultiProgram extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView or Android rejects it, so
		// this order is required.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multiprogram);
		initilisecontrols();
	}

	public void AfterParsing() {

		// The index is reset to -1 so getNextIntroPageID moves it to 0, the first page in the
		// sorted sequence; initTargetSeq reads the program id that the touch handler has just
		// stored.
		IntroPageNavigationManager.CURRENT_PAGE = -1;
		/* Get sorted target sequence */
		IntroPageNavigationManager.initTargetSeq();

		/* Get next target from sequence */
		DictionaryEntry screen = IntroPageNavigationManager.getNextIntroPageID();
		// pushScreen records the screen id and returns the target type parsed from the entry
		// value, which picks the activity below.
		int screentype = IntroPageNavigationManager.pushScreen(screen);

			// The picker finishes before it launches the page, so pressing back on the intro page
			// does not come back here.
			finish();
			System.gc();
			// Types 0 through 9 each open one intro activity; any other value matches no case, so
			// nothing is started even though this activity has already finished.
			switch (screentype) {
			case 0:

				Intent i = new Intent(MultiProgram.this, WelcomeScreen.class);
				startActivity(i);
				break;
			case 1:
				Intent optin = new Intent(MultiProgram.this, OptinIntro.class);
				startActivity(optin);
				break;
			case 2:
				Intent register = new Intent(MultiProgram.this,
						GetEmailIntro.class);
				startActivity(register);
				break;

			case 3:
				Intent visitlength = new Intent(MultiProgram.this,
						VisitLength.class);
				startActivity(visitlength);
				break;

			case 4:
				Intent seat = new Intent(MultiProgram.this, GetSeatIntro.class);
				startActivity(seat);
				break;
			case 5:
				Intent survey = new Intent(MultiProgram.this,
						SurveyIntroPage.class);
				startActivity(survey);
				break;
			case 6:
				Intent map = new Intent(MultiProgram.this, MapIntroPage.class);
				startActivity(map);
				break;
			case 7:
				Intent information = new Intent(MultiProgram.this,
						InfoIntroPage.class);
				startActivity(information);
				break;
			case 8:
				Intent promotion = new Intent(MultiProgram.this,
						PromoIntroPage.class);
				startActivity(promotion);
				break;
			case 9:
				Intent guide = new Intent(MultiProgram.this,
						GuideIntroPage.class);
				startActivity(guide);
				break;
			}

		// Called right after the start so the transition uses the slide animations.
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

	}
	
	private void initilisecontrols() {

		TextView Title = (TextView) findViewById(R.id.maintitle);
		TextView SubTitle = (TextView) findViewById(R.id.subtitle);
		Title.setText(R.string.txtPrograms);
		SubTitle.setText(R.string.txtChooseAProgram);
		LinearLayout llCustomlayout = (LinearLayout) findViewById(R.id.textlayout);
		llCustomlayout.setBackgroundResource(R.drawable.bg);
		LinearLayout MultiscreenLayout =(LinearLayout)findViewById(R.id.multiscreen);
		MultiscreenLayout.setVisibility(View.VISIBLE);
		MultiscreenLayout.setOrientation(LinearLayout.VERTICAL);

		// When the list has not been loaded yet, every CM_PROGRAM row is read and passed to
		// ProgramDatabaseParser before the loop reads mProgramVector.
		if (CApplicationData.getInstance().mProgramVector == null)
		{
			String query = "SELECT * FROM CM_PROGRAM";
			DictionaryEntry result[][] = DatabaseHelper.get (query);
			ProgramDatabaseParser mProgramDBParser = new ProgramDatabaseParser(result);
		}
		
		// size() is read again on every iteration and again in the divider check below.
		for(int i =0; i < CApplicationData.getInstance().mProgramVector.size();i++)
		{
			final CProgram multipleorganisation = CApplicationData.getInstance().mProgramVector.elementAt(i);
			// Only the first row has the top shape image above it.
			if (i == 0) {
				ImageView topimage = new ImageView(this);
				topimage.setBackgroundResource(R.drawable.multiscreentopshape);
				topimage.setPadding(20, 0, 0, 0);
				MultiscreenLayout.addView(topimage);
			}
			final LinearLayout horizontalview = new LinearLayout(this);
			horizontalview.setClickable(true);

			horizontalview.setOrientation(LinearLayout.HORIZONTAL);
			horizontalview.setBackgroundColor(Color.WHITE);
			horizontalview.setPadding(10, 10, 0, 10);

			ImageView screenimg = new ImageView(this);
			{
				// Looks up this program's welcome image path; when the query returns rows, the
				// first column of the first row is loaded as the 57x57 thumbnail, otherwise the
				// image view stays empty.
				String query = "select localimagedata from cm_image where imageid=(select welcomeimageid from cm_program where programid = "+multipleorganisation.programID+")";
				DictionaryEntry[][] v = DatabaseHelper.get(query);
				if (v != null) {
					if (v.length > 0) {
						Drawable backgroundImage = BitmapDrawable
								.createFromPath(v[0][0].value.toString());
						screenimg.setBackgroundDrawable(backgroundImage);
					}
				}
			}
			horizontalview.addView(screenimg, new ViewGroup.LayoutParams(57,
					57));

			LinearLayout verticaltextview = new LinearLayout(this);
			verticaltextview.setOrientation(LinearLayout.VERTICAL);
			verticaltextview.setPadding(10, 0, 0, 0);
			TextView organisationtitle = new TextView(this);
			organisationtitle.setText(multipleorganisation.targetProgramTitle);
			organisationtitle.setTextColor(Color.BLACK);
			organisationtitle.setTextSize(16);
			verticaltextview.addView(organisationtitle);
			TextView organisationdescription = new TextView(this);
			// A missing description, or the literal string "null", is shown as empty text.
			if(multipleorganisation.targetProgramDescription!=null && !multipleorganisation.targetProgramDescription.equalsIgnoreCase("null")){
				organisationdescription.setText(multipleorganisation.targetProgramDescription);
			}else{
				organisationdescription.setText("");
			}
			organisationdescription.setTextColor(Color.BLACK);
			organisationdescription.setTextSize(16);
			verticaltextview.addView(organisationdescription);
			horizontalview
					.addView(verticaltextview, new ViewGroup.LayoutParams(165,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout buttonlayout = new LinearLayout(this);
			buttonlayout.setPadding(20, 10, 0, 0);
			ImageButton orgbutton = new ImageButton(this);
			orgbutton.setBackgroundResource(R.drawable.round);
			// The button id is the program id narrowed to int.
			orgbutton.setId((int) multipleorganisation.programID);
			buttonlayout.addView(orgbutton);
			horizontalview.addView(buttonlayout);


			// Rows respond to raw touch events instead of click listeners.
			horizontalview.setOnTouchListener( new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					// Selection happens on press: ACTION_DOWN greys the row, stores the program id
					// and navigates at once, while ACTION_UP only restores the white background.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(Color.LTGRAY);
						CApplicationData.getInstance().ProgramID = multipleorganisation.programID;
						AfterParsing();

					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundColor(Color.WHITE);
					}
					// Returning true consumes the gesture, so the row keeps receiving the later
					// events, including ACTION_UP.
					return true;
				}



	});



			MultiscreenLayout.addView(horizontalview,
					new ViewGroup.LayoutParams(300,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// Each row except the last is followed by a one-pixel black line, and the last is
			// followed by the bottom shape, so a single program gives top shape, row, bottom
			// shape.
			if(i != CApplicationData.getInstance().mProgramVector.size()-1)
			{
			TextView lineview = new TextView(this);
			lineview.setBackgroundColor(Color.BLACK);
			lineview.setPadding(0, 10, 0, 10);
			MultiscreenLayout.addView(lineview,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
			}
			else{
				ImageView bottomimage = new ImageView(this);
				bottomimage.setBackgroundResource(R.drawable.multiscreenbottomshape);
				bottomimage.setPadding(20, 0, 0, 0);
				MultiscreenLayout.addView(bottomimage);

			}


		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the picker and then System.exit(0) ends the whole process, not just this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
