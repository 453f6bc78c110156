package com.welvelia.activities.controls;

import android.content.Context;
import android.widget.ListView;

/**
 * The list that holds the tweet rows of the Twitter screen, built in code.
 */
public class MyListView extends ListView
{
	public MyListView(Context context)
	{
		super(context);
	}
}
