/*
 * An activity that only shows the no_camera layout.
 */
package com.alvonix.momento.camera;

import android.app.Activity;
import android.os.Bundle;

import com.alvonix.socabandung.R;

public class NoCamera extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.no_camera);
	  }
	
	

}
