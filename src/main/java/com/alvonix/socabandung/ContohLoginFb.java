package com.alvonix.socabandung;

import android.app.Activity;
import android.os.Bundle;

/**
 * Calls only super.onCreate and sets no layout, so it shows an empty window.
 */
public class ContohLoginFb extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



	}
}
