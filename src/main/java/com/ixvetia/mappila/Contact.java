/*
 * Activity that only inflates the contact layout and has no code of its own.
 */
package com.ixvetia.mappila;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how to reach the makers; the mail address in the text is a link.
 */
public class Contact extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
	}
}
