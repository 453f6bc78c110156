/*
 * Styles navigation-bar widgets and builds title-bar background images. Back buttons, titles and
 * subtitles get fixed drawables, colors, and text sizes that step down as the text gets longer,
 * with the title and subtitle color taken from the shared application data. The title background
 * is picked from an override file if one is given, else the current program's custom image, else
 * the organization's parent program image. The chosen file is decoded and scaled to fit within
 * 320x100, then setTitleBackground crops and stretches it into a layout, or falls back to a plain
 * color when no bitmap results.
 */
package com.welvelia.activities.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DLImage;
import com.welvelia.utilities.DictionaryEntry;

public class MiscFormatter {

	/**
	 * Singleton reference held for the instance's lifetime; formatTitle and formatSubtitle read
	 * the text color from it.
	 */
	private CApplicationData appData;

	public MiscFormatter() {
		appData = CApplicationData.getInstance();
	}

	/**
	 * Formats the back button text and background
	 * 
	 * @param isBackButtonTextBack
	 *            always show the default back text
	 */
	public void formatBackButton(Button backBtn, String backText,
			boolean isBackButtonTextBack) {
		// 0 is View.VISIBLE, so a back button that was hidden is shown again.
		backBtn.setVisibility(0);
		backBtn.setBackgroundResource(R.drawable.backbtnsmall);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setPadding(5, 0, 0, 5);
		if (!isBackButtonTextBack && backText != null && backText.length() != 0) {
			// Custom text over seven characters, such as an eight-letter label, is replaced by the
			// default back string; seven or fewer is shown as given.
			if (backText.length() > 7) {
				backBtn.setText(R.string.txtBack);
			} else {
				backBtn.setText(backText);
			}
		} else {
			/* Default */
			backBtn.setText(R.string.txtBack);
		}
		backBtn.setTextColor(Color.WHITE);

	}

	public void formatTitle(TextView titleTv, String title,
			boolean suppressText, int spaceForBackbutton) {
		// Example: on a 320 px wide display with spaceForBackbutton 0 the title gets 200 px; a
		// positive value widens it and a negative one narrows it.
		int adjustedWidth = AppConstants.DEVICE_DISPLAY_WIDTH
				- 120 + (spaceForBackbutton);
		titleTv.setWidth(adjustedWidth);
		titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleTv.setTextColor(appData.textColor);
		titleTv.setSingleLine();
		// 17 is Gravity.CENTER, the combination of CENTER_HORIZONTAL and CENTER_VERTICAL.
		titleTv.setGravity(17);
		// When the title is null, empty or suppressed, neither size nor text is set, so any
		// earlier text stays.
		if (title != null && title.length() > 0 && !suppressText) {
			int charCount = title.length();
			// Sizes step down by length: up to 16 characters gets 20, 17 to 18 gets 18, 19 to 22
			// gets 16, and anything longer gets 14.
			if (charCount <= 16)
				titleTv.setTextSize(20);
			else if (charCount <= 18)
				titleTv.setTextSize(18);
			else if (charCount <= 22)
				titleTv.setTextSize(16);
			else
				titleTv.setTextSize(14);
			titleTv.setText(title);
		}

	}

	public void formatSubtitle(TextView subTv, String subTitle,
			boolean suppressText) {
		subTv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		subTv.setGravity(Gravity.CENTER);
		subTv.setPadding(5, 10, 0, 0);
		subTv.setTextColor(appData.textColor);
		// The literal string "null" is treated the same as a missing subtitle.
		if (subTitle != null && subTitle.length() > 0 && !suppressText
				&& !subTitle.equalsIgnoreCase("null")) {
			int charCount = subTitle.length();
			// Up to 16 characters uses size 20, 17 to 23 uses 18, and longer text uses 15.
			if (charCount <= 16)
				subTv.setTextSize(20);
			else if (charCount <= 23)
				subTv.setTextSize(18);
			else
				subTv.setTextSize(15);
			subTv.setText(subTitle);
		}

	}

	public Bitmap getProgramTitleBackgroundBitmap(
			String overrideTitleBackgroundImageFN) 
			{
		Bitmap titleBitmap = null;

		String titleImagePath = null;
		/* If an override image is given, use it as the background */

		if (overrideTitleBackgroundImageFN != null
				&& !overrideTitleBackgroundImageFN.equals("null")) {
			// An override name becomes a file path through DLImage and is decoded directly; this
			// branch does not look at the database images, even if decoding fails.
			DLImage dli = new DLImage();
			titleImagePath = dli.getPath(overrideTitleBackgroundImageFN);
			titleBitmap = getTitleBackgroundBitmap(titleImagePath);

		} else {

			// The subquery finds the current program's custom title background image id, then the
			// stored local path of that image row.
			String selectTitleBackgroundImage = "select LocalImageData from CM_IMAGE where ImageID = (select CustomTitleBackgroundImageID from CM_PROGRAM where ProgramID ="
					+ CApplicationData.getInstance().getProgramId() + ")";
			DictionaryEntry TitleBackground[][] = DatabaseHelper
					.get(selectTitleBackgroundImage);

			if (TitleBackground != null && TitleBackground[0][0].value != null) {
				titleImagePath = TitleBackground[0][0].value.toString();

			} else {
				// Fallback: the same lookup for the organization's parent program, the row with
				// IsParentProgram = 1.
				String selectGlobalTitleBackgroundImage = "select LocalImageData from CM_IMAGE where ImageID = (select CustomTitleBackgroundImageID from CM_PROGRAM where IsParentProgram = 1 and OrganizationID ="
						+ CApplicationData.getInstance().appSettings
								.getOrganizationID() + ")";
				DictionaryEntry TitleParentBackground[][] = DatabaseHelper
						.get(selectGlobalTitleBackgroundImage);

				if (TitleParentBackground != null
						&& TitleParentBackground[0][0].value != null) {
					titleImagePath = TitleParentBackground[0][0].value
							.toString();

				}

			}

			// titleImagePath can still be null here, and then the result is null.
			titleBitmap = getTitleBackgroundBitmap(titleImagePath);

		}
		return titleBitmap;
	}

	/**
	 * Decodes the file and scales it to fit within 320x100, keeping the aspect ratio by using the
	 * smaller of the two scale factors; returns null for a null path or a file that cannot be
	 * decoded.
	 */
	public Bitmap getTitleBackgroundBitmap(String titleImagePath) {
		Bitmap titlebg = null;
		if (titleImagePath != null) {
			System.gc();
			Bitmap bmp = BitmapFactory.decodeFile(titleImagePath);
			if (bmp != null) {

				int bmpHeight;
				int bmpWidth;
				float titlebarHeight = 100;

				float titlebarWidth = 320;
				bmpHeight = bmp.getHeight();
				bmpWidth = bmp.getWidth();

				float widthScale, heightScale;
				heightScale = titlebarHeight / bmpHeight;
				widthScale = titlebarWidth / bmpWidth;

				float longestScale = widthScale;

				// Example: a 640x100 image gives heightScale 1.0 and widthScale 0.5, so 0.5 is
				// used and the result is 320x50; the other side then stays within its bound.
				if (heightScale > widthScale) {
					longestScale = widthScale;
				} else {
					longestScale = heightScale;
				}
				bmpHeight = (int) (longestScale * bmpHeight);
				bmpWidth = (int) (longestScale * bmpWidth);

				Bitmap tempBitmap = Bitmap.createScaledBitmap(bmp, bmpWidth,
						bmpHeight, true);
				// createScaledBitmap hands back bmp itself when the size is already right.
				if (tempBitmap != bmp)
					bmp.recycle();
				titlebg = tempBitmap;

			}
		}
		return titlebg;
	}

	public void setTitleBackground(LinearLayout titleLL,
			String overrideTitleBackgroundImageFN, int titleBgColor) {

		Bitmap titleBitmap = getProgramTitleBackgroundBitmap(overrideTitleBackgroundImageFN);
		if (titleBitmap != null) {

			// Crop the top strip, but never beyond the scaled image height
			Bitmap titleImagebg = Bitmap.createBitmap(titleBitmap, 0, 0,
					titleBitmap.getWidth(), Math.min(titleBitmap.getHeight(), 40));
			// The top strip, at most 40 px high, is stretched to the full display width at 40 px;
			// for example a 320x50 scaled image is cropped to 320x40 and then widened to the
			// display width.
			titleImagebg = Bitmap.createScaledBitmap(titleImagebg,
					AppConstants.DEVICE_DISPLAY_WIDTH, 40, true);
			BitmapDrawable convertedImage = new BitmapDrawable(titleImagebg);
			titleLL.setBackgroundDrawable(convertedImage);
		} else {

			// With no bitmap from any source, the caller's color is used.
			titleLL.setBackgroundColor(titleBgColor);
		}

	}

}
