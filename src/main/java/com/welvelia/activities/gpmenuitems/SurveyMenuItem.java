/*
 * Reuses the survey intro page as a menu item screen, with the back button labelled "other" and
 * new handlers for both buttons. The next and back handlers do the same thing: hide the soft
 * keyboard, clear m_SurveyQuestion in the shared application data, and finish with a slide
 * animation.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvelia.activities.R;
import com.welvelia.activities.intropages.survey.SurveyIntroPage;
import com.welvelia.business.objects.CApplicationData;

public class SurveyMenuItem extends SurveyIntroPage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backbtn and nextbtn belong to the parent class and are used here, so this runs after
        // super.onCreate.
        initilize();
    }

    public void initilize() {
        backbtn.setText(R.string.txtOther);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the window token of the clicked button before the
                // screen finishes.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                CApplicationData.getInstance().m_SurveyQuestion=null;
                finish();
                overridePendingTransition(R.anim.slide_right1,R.anim.slide_left1);
            }
        });
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                CApplicationData.getInstance().m_SurveyQuestion=null;
                finish();
                overridePendingTransition(R.anim.slide_right1,R.anim.slide_left1);
            }
        });
    }
}
