package com.welvelia.activities.common;

import com.welvelia.activities.R;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.utilities.DictionaryEntry;
import com.welvelia.utilities.Tools;

import java.util.Vector;

/**
 * Process-wide navigation state for the intro page sequence. Every field is static, so
 * CURRENT_PAGE must be reset to -1 before initTargetSeq when a program is chosen, as MultiProgram
 * does.
 */
public class IntroPageNavigationManager {

	 public static final int BACKGROUND_IMG_1 = 1;
	 public static final int BACKGROUND_IMG_2 = 2;
	 public static final int BACKGROUND_IMG_3 = 3;
	 public static final int BACKGROUND_IMG_4 = 4;
	 public static final int BACKGROUND_IMG_5 = 5;
	 public static final int BACKGROUND_IMG_6= 6;
	 public static final int BACKGROUND_IMG_7= 7;
	

    public static int screenID;
    // Store current page number
    public static int CURRENT_PAGE = -1;

    public static boolean IsIntroPagesOver = false;
    private static Vector targetSeq = null;
    private static Vector targetSeqTitles = null;

    /**
     * Loads the sorted intro page sequence and titles for the current program.
     */
    public static void initTargetSeq() {

        // Get current program id.
        long id = CApplicationData.getInstance().getProgramId();

        // Get and store the target sequence.
        targetSeq = CApplicationData.getInstance().getSortedIntroPageIds(id);

        /* Get sorted target page titles */
        targetSeqTitles = CApplicationData.getInstance().getSortedIntroPageTargetTitles(
                CApplicationData.getInstance().getProgramId());

    }

    /**
     * @return the targetSeq
     */
    public static Vector getTargetSeq() {
        return targetSeq;
    }

    /**
     * Advances CURRENT_PAGE and returns the entry at that position. Once past the last entry, it
     * returns a new entry with key "-9998" and value "15", and CURRENT_PAGE stays on the last
     * index. Example: with 3 entries, calls starting from -1 give indexes 0, 1 and 2, then that
     * end entry. Returns null if initTargetSeq has not loaded a sequence.
     */
    public static DictionaryEntry getNextIntroPageID() {

        DictionaryEntry tabBarValue;
        // Check and navigate to next page
        if (targetSeq != null) {
            // Starting from -1 makes the first call return index 0. An empty sequence goes
            // straight to the end entry.
            if (CURRENT_PAGE < targetSeq.size() - 1) {

                // Increment to next page.
                CURRENT_PAGE++;

            } else {
                IsIntroPagesOver = true;
            }

            if (!IsIntroPagesOver) {
                tabBarValue = (DictionaryEntry) targetSeq.elementAt(CURRENT_PAGE);
            } else {
                tabBarValue = new DictionaryEntry();
                tabBarValue.key = "-9998";
                tabBarValue.value = "15";
                // The flag is cleared before returning, so callers never see it true after this
                // method.
                IsIntroPagesOver = false;
            }
        }

        else {
            Tools.print("IntroPageNavigationManager", "Unable to get the target sequence ");
            tabBarValue = null;
        }

        // Return the page id of the next page
        return tabBarValue;
    }

    /**
     * Steps back one entry and never goes below index 0. From -1 it also lands on 0. Requires
     * initTargetSeq to have run.
     */
    public static DictionaryEntry getPrevIntroPageID() {

        // Check and navigate to previous page
        if (CURRENT_PAGE > 0) {
            CURRENT_PAGE--;
        }

        else {
            CURRENT_PAGE = 0;
        }

        // Return the page id of the previous page
        return (DictionaryEntry) targetSeq.elementAt(CURRENT_PAGE);
    }

    /* Returns the title for the previous target */
    public static String getPrevIntroPageTitle() {
        String val = "";

        // Requires CURRENT_PAGE >= 1, otherwise elementAt gets a negative index and throws.
        Tools.print(targetSeqTitles.elementAt(CURRENT_PAGE - 1).toString());

        DictionaryEntry d = (DictionaryEntry) targetSeqTitles.elementAt(CURRENT_PAGE - 1);

        if (d != null) {
            val = d.value.toString();
        }

        return val;
    }

    /* Returns the title for the Second previous target */
    public static String getSecondPrevIntroPageTitle() {
        String val = "";

        // Requires CURRENT_PAGE >= 2 for the same reason.
        Tools.print(targetSeqTitles.elementAt(CURRENT_PAGE - 2).toString());

        DictionaryEntry d = (DictionaryEntry) targetSeqTitles.elementAt(CURRENT_PAGE - 2);

        if (d != null) {
            val = d.value.toString();
        }

        return val;
    }

    public static DictionaryEntry getCurrentIntroPageID() {
        // Return the page id of the current page
        return (DictionaryEntry) targetSeq.elementAt(CURRENT_PAGE);
    }

    /**
     * Stores the screen ID of the intro page and returns its target type ID
     * 
     * @param Screen
     * @return
     */

    public static int pushScreen(DictionaryEntry Screen) {
        // Key and value must be decimal integer strings, or parseInt throws NumberFormatException.
        // The returned type id is what callers switch on to pick the activity.
        screenID = Integer.parseInt(Screen.key);
        int TargetTypeId = Integer.parseInt(Screen.value.toString());
        new BaseScreen(screenID, TargetTypeId);
        return TargetTypeId;
    }

    public static int pushBackScreen(DictionaryEntry Screen) {
        screenID = Integer.parseInt(Screen.key);
        int TargetTypeId = Integer.parseInt(Screen.value.toString());
        new BaseScreen(screenID, TargetTypeId);
        return TargetTypeId;

    }

    public static int getScreenId(DictionaryEntry Screen) {
        int screenID = Integer.parseInt(Screen.key);
        return screenID;
    }


    /**
     * Get the drawable resource of the background image
     */

    public static  int getBackgrounImg(final int backgroundImgId) {
        int path = getBackgoundImagePath(backgroundImgId);
        return  path;
    }

/**
 * Maps BACKGROUND_IMG_1 to 7 onto drawables. Any other id falls back to the white background, the
 * same as 6.
 */
public static int getBackgoundImagePath(int backgroundImgId) {
	switch(backgroundImgId){
	case 1:
		return R.drawable.redbacground;
	
	case 2:
		return R.drawable.bluebackground;
	case 3:
		return R.drawable.greenbackground;
	case 4:
		return R.drawable.orangebackground;
	case 5:
		return R.drawable.blackbackground;
	case 6:
		return R.drawable.whitebackground;
	case 7:
		return R.drawable.organizationcustombackground;
	default:
		return R.drawable.whitebackground;
	}
	
};}
