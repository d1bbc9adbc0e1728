package com.alvonix.socabandung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.laporActivity.LaporActivity;

/**
 * Shows two image buttons, and each one writes the IS_PROMOTE flag to TinyDB before starting its
 * own screen: promotion opens SplashActivity with true, and report opens LaporActivity with false.
 * The flag therefore always holds the choice made by the last button pressed. Going back plays a
 * custom transition.
 */
public class HomeActivity extends Activity {

    TinyDB tinyDB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the listeners are set, because both click handlers use it.
        tinyDB = new TinyDB(this);
        setContentView(R.layout.activity_home);

        ImageView btnLapor = (ImageView) findViewById(R.id.btnlapor);
        ImageView btnPromosi = (ImageView) findViewById(R.id.btnPromosi);

        btnPromosi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tinyDB.putBoolean("IS_PROMOTE",true);
                Intent intent = new Intent(getApplicationContext(),SplashActivity.class);
                startActivity(intent);
            }
        });
        btnLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must write false explicitly, or a true value left over from an earlier
                // promotion tap would remain.
                tinyDB.putBoolean("IS_PROMOTE", false);
                Intent intent = new Intent(getApplicationContext(),LaporActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so these animations replace
        // the default exit transition.
        overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }
}
