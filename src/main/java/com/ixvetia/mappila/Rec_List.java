/*
 * Adapter that shows each recording name in the platform's one-line text row, with no view code of
 * its own.
 */
package com.ixvetia.mappila;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Recordings rows: one file name a row, and the item at a position is that name.
 */
public class Rec_List extends ArrayAdapter<String> {

	public Rec_List(Activity context, ArrayList<String> names) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
