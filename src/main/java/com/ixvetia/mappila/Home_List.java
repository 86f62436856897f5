/*
 * Adapter for the home list that pairs the name and the drawable at the same index. It inflates a
 * row only when none is recycled, and it resets both the text and the icon every time.
 */
package com.ixvetia.mappila;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Home screen rows: row i shows names[i] beside the drawable imageIds[i].
 */
public class Home_List extends ArrayAdapter<String> {
	private final Activity context;
	/**
	 * Must hold at least as many entries as names, or getView throws for the rows past its end.
	 */
	private final Integer[] imageIds;

	public Home_List(Activity context, String[] names, Integer[] imageIds) {
		super(context, R.layout.list_single, names);
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// attachToRoot is false because the ListView adds the row itself.
			view = context.getLayoutInflater().inflate(R.layout.list_single, parent, false);
		}
		((TextView) view.findViewById(R.id.txt)).setText(getItem(position));
		((ImageView) view.findViewById(R.id.ic)).setImageResource(imageIds[position]);
		return view;
	}
}
