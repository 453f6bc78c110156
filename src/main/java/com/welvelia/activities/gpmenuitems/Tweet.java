package com.welvelia.activities.gpmenuitems;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.activities.R;

/**
 * Detail page of one tweet, opened by tapping a row of TwitterMenuItem. The title shows the author's
 * user name; the page body (R.layout.twitterrow) shows the author's picture, full name, the tweet's
 * time and its text, all from the extras TwitterMenuItem puts.
 */
public class Tweet extends TabBar {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout absTabLayout = (RelativeLayout) findViewById(123);
		// Set visibility to hide tab layout
		absTabLayout.setVisibility(View.GONE);

		// Callers must pass extras: PreviousTitle, AuthorName, FullName, ImgPath, Time and Content.
		Bundle extras = getIntent().getExtras();
		super.showBackButton(extras.getString("PreviousTitle"));
		super.showTitle(extras.getString("AuthorName"), false, 0);
		LinearLayout llSubTitle = (LinearLayout) findViewById(R.id.subtitlay);
		llSubTitle.setVisibility(View.GONE);

		LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
		getLayoutInflater().inflate(R.layout.twitterrow, llMiddle);

		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(extras.getString("FullName"));
		TextView tvTime = (TextView) findViewById(R.id.tvTime);
		tvTime.setText(extras.getString("Time"));
		TextView tvText = (TextView) findViewById(R.id.tvText);
		tvText.setText(extras.getString("Content"));

		// The picture is fetched from its URL off the UI thread, as in the tweet list.
		ImageView ivPerson = (ImageView) findViewById(R.id.ivPerson);
		DrawableManager drawManager = new DrawableManager();
		drawManager.fetchDrawableOnThread(extras.getString("ImgPath"), ivPerson);
	}
}
