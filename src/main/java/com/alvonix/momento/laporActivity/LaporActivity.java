/*
 * Runs the app's main screen: a title bar, an options popup and two navigation menus that swap a
 * timeline, report or leaderboard fragment into one content frame. Each switch sets screenIndex,
 * the title text and isHome together, then commits a fresh fragment replacement. onBackPressed
 * reads that state to decide between leaving, asking for confirmation or returning to the
 * timeline. The overlay's middle button reaches the report screen through CameraActivity: its
 * callback sets isFinishTakePicture, and the next onResume performs the switch. Facebook session
 * handling follows the activity lifecycle through UiLifecycleHelper, and the options popup is
 * rebuilt from TinyDB values on every resume and after logout.
 */
package com.alvonix.momento.laporActivity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.alvonix.lib.popupmenu.ActionItem;
import com.alvonix.lib.popupmenu.QuickAction;
import com.alvonix.momento.PromosiActivity.LoginSocaActivity;
import com.alvonix.momento.PromosiActivity.ProfileActivity;
import com.alvonix.momento.PromosiActivity.UpdatePasswordActivity;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.expandablebuttonmenu.ExpandableButtonMenu;
import com.alvonix.momento.component.expandablebuttonmenu.ExpandableMenuOverlay;
import com.alvonix.momento.component.floatingactionbutton.FloatingActionButton;
import com.alvonix.momento.component.floatingactionbutton.FloatingActionsMenu;
import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.fragment.LaporFragment;
import com.alvonix.momento.fragment.LeaderboardFragment;
import com.alvonix.momento.fragment.TimelineFragment;
import com.alvonix.momento.staticvariable.StaticVariable;
import com.alvonix.socabandung.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Locale;

/**
 * Hosts the three main screens (timeline, report, leaderboard) in R.id.content_frame and receives
 * the camera result. screenIndex indexes title: 0 timeline, 1 report, 2 leaderboard. isHome is true
 * only while screenIndex is 0, and onBackPressed relies on that pairing.
 */
public class LaporActivity extends Activity implements CameraActivity.OnFinishTakePicture{
    FloatingActionButton actionLapor,actionLeaderboard,actionTimeLine;
    FloatingActionsMenu actionMenu;
    ExpandableMenuOverlay menuOverlay;
    ImageView btnTimeLine,btnLapor,btnLeaderBoard;
    private TextView txtTitle;
    private ImageView btnOption;
    private int screenIndex = 0;
    String[] title = {"TIMELINE","LAPOR","LEADERBOARD"};
    protected Bundle mSavedInstanceState;
    ActionItem profileItem;
    String username = "Username";
    QuickAction actionOption;
    TinyDB tinyDB;
    Drawable drawable;
    // Picasso holds its targets weakly; this keeps the profile photo's target until it is loaded.
    Target profileTarget;
    FragmentManager fragmentManager = null;
    /**
     * Holds only the most recent transaction. Each screen switch begins and commits its own, so
     * nothing carries over from one switch to the next.
     */
    FragmentTransaction ft = null;
    Fonts fonts;
    /**
     * isFinishTakePicture is set by onFinishTakePicture and reset to false by onResume right after
     * it switches screens, so one finished picture leads to one switch to the report screen.
     */
    boolean isHome = true, isFinishTakePicture = false;

    private UiLifecycleHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook helper is created and given the saved state before super.onCreate runs.
        // statusCallback is a field initializer, so it already exists when it is passed here.
        uiHelper = new UiLifecycleHelper(this, statusCallback);
        uiHelper.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        fonts = new Fonts(this);
        tinyDB = new TinyDB(this);
        setContentView(R.layout.activity_lapor);

        btnTimeLine = (ImageView)findViewById(R.id.btnTimeLine);
        btnLapor = (ImageView)findViewById(R.id.btnBottomLapor);
        btnLeaderBoard = (ImageView)findViewById(R.id.btnLeaderboard);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        btnOption = (ImageView)findViewById(R.id.btnOptions);

        actionLapor = (FloatingActionButton) findViewById(R.id.actionLapor);
        actionLeaderboard = (FloatingActionButton) findViewById(R.id.actionLeaderboard);
        actionTimeLine = (FloatingActionButton) findViewById(R.id.actionTimeline);
        actionMenu = (FloatingActionsMenu) findViewById(R.id.actionMenu);
        menuOverlay = (ExpandableMenuOverlay)findViewById(R.id.buttonMenu);

        txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());
        txtTitle.setText(title[0]);

        // Every overlay press toggles the button menu first, whether or not the screen then
        // changes.
        menuOverlay.setOnMenuButtonClickListener(new ExpandableButtonMenu.OnMenuButtonClick() {
            @Override
            public void onClick(ExpandableButtonMenu.MenuButton action) {
                menuOverlay.getButtonMenu().toggle();
                switch (action) {
                    case LEFT: {

                        // This is the same timeline switch as the floating timeline button. The
                        // screenIndex check skips rebuilding the fragment when the timeline is already
                        // shown.
                        if(screenIndex != 0){
                            isHome = true;
                            screenIndex = 0;
                            txtTitle.setText(title[screenIndex]);
                            ft = fragmentManager.beginTransaction();
                            TimelineFragment fragmentTimeline = new TimelineFragment();
                            ft.replace(R.id.content_frame, fragmentTimeline);
                            ft.commit();
                        }
                        break;
                    }
                    case MID: {

                        // MID changes neither screenIndex nor the fragment. It only launches the
                        // camera, and the report screen appears later through onFinishTakePicture
                        // and onResume. The activity is stored in CameraActivity's static field
                        // before the launch, and this class implements
                        // CameraActivity.OnFinishTakePicture for that callback.
                        if (screenIndex != 1){
                            Intent i = new Intent(getApplicationContext(), CameraActivity.class);
                            CameraActivity.activity = LaporActivity.this;
                            startActivity(i);
                        }
                        break;
                    }
                    case RIGHT: {
                        // This mirrors the floating leaderboard button and sets the same three
                        // pieces of state.
                        if (screenIndex != 2){
                            isHome = false;
                            screenIndex = 2;
                            txtTitle.setText(title[screenIndex]);
                            ft = fragmentManager.beginTransaction();
                            LeaderboardFragment fragmentLeaderboard = new LeaderboardFragment();
                            ft.replace(R.id.content_frame, fragmentLeaderboard);
                            ft.commit();
                        }
                        break;
                    }
                }
            }
        });

        // actionOption is built by setupOption in onResume, which runs before the user can tap
        // this button.
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionOption.show(v);
            }
        });

        // Unlike the overlay's MID button, this opens the report fragment straight away, without
        // going through the camera.
        actionLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.toggle();
                if (screenIndex != 1){
                    isHome = false;
                    screenIndex = 1;
                    txtTitle.setText(title[screenIndex]);
                    ft = fragmentManager.beginTransaction();
                    LaporFragment fragmentLapor = new LaporFragment();
                    ft.replace(R.id.content_frame, fragmentLapor);
                    ft.commit();
                }
            }
        });

        actionLeaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.toggle();
                if (screenIndex != 2){
                    isHome = false;
                    screenIndex = 2;
                    txtTitle.setText(title[screenIndex]);
                    ft = fragmentManager.beginTransaction();
                    LeaderboardFragment fragmentLeaderboard = new LeaderboardFragment();
                    ft.replace(R.id.content_frame, fragmentLeaderboard);
                    ft.commit();
                }
            }
        });

        actionTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.toggle();
                if(screenIndex != 0){
                    isHome = true;
                    screenIndex = 0;
                    txtTitle.setText(title[screenIndex]);
                    ft = fragmentManager.beginTransaction();
                    TimelineFragment fragmentTimeline = new TimelineFragment();
                    ft.replace(R.id.content_frame, fragmentTimeline);
                    ft.commit();
                }
            }
        });

        // This runs on every creation, including recreation after a configuration change, and
        // replaces whatever fragment was restored. That matches screenIndex starting at 0, the
        // timeline.
        ft = fragmentManager.beginTransaction();
        TimelineFragment fragmentTimeline = new TimelineFragment();
        ft.replace(R.id.content_frame, fragmentTimeline);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupOption();
        uiHelper.onResume();

        // This is true only after onFinishTakePicture has fired. The flag is cleared after the
        // switch, so a later resume, for example on returning from ProfileActivity, keeps the
        // current screen.
        if (isFinishTakePicture){
            isHome = false;
            screenIndex = 1;
            txtTitle.setText(title[screenIndex]);
            ft = fragmentManager.beginTransaction();
            LaporFragment fragmentLapor = new LaporFragment();
            ft.replace(R.id.content_frame, fragmentLapor);
            ft.commit();

            isFinishTakePicture = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        uiHelper.onDestroy();

        // LaporFragment.isFinishGetAddress is static and outlives this instance, so it is reset
        // here. The four TinyDB keys are set to null so that the next instance starts without the
        // values stored under them.
        LaporFragment.isFinishGetAddress = false;

        tinyDB.putString("IMAGE_SOURCE_URI",null);
        tinyDB.putString("KATEGORI_SELECTED",null);
        tinyDB.putString("DESCRIPTION_TEMP",null);
        tinyDB.putString("ADDRESS_TEMP",null);
    }

    /**
     * Builds a new QuickAction on each call and replaces the previous one, so the popup reflects
     * current TinyDB values. It runs on every onResume and again right after logout. The items use
     * ids 1 profile, 2 update password and 3 login/logout, and onItemClick switches on those ids.
     */
    void setupOption(){
        String login_status;

        // IS_LOGGED sets the third item's label and, further down, whether the update-password
        // item is added at all.
        if (tinyDB.getBoolean("IS_LOGGED")){
            login_status = "Logout";
        } else{
            login_status = "Login";
        }

        // A null or blank NAME falls back to the lowercase placeholder. Otherwise only the first
        // character is upper-cased, so "admin" becomes "Admin". The non-blank check guarantees
        // that substring(0, 1) has a character to take.
        if (tinyDB.getString("NAME") == null || tinyDB.getString("NAME").trim().isEmpty()){
            username = "username";
        } else {
            username = tinyDB.getString("NAME");
            username = username.substring(0, 1).toUpperCase(Locale.US) + username.substring(1);
        }

        String imageURL = "jdoe";
        // When IMAGE_PROFILE is null or blank, the empty branch leaves imageURL at its default
        // value.
        if (tinyDB.getString("IMAGE_PROFILE") == null || tinyDB.getString("IMAGE_PROFILE").trim().isEmpty()){

        } else {
            imageURL = tinyDB.getString("IMAGE_PROFILE");
        }

        Log.d("imageURL",imageURL);
        actionOption = new QuickAction(this, QuickAction.VERTICAL);
        profileItem 	= new ActionItem(1, username, getResources().getDrawable(R.drawable.icon_user_new));
        ActionItem changePassItem 	= new ActionItem(2, "Update password", getResources().getDrawable(R.drawable.icon_key));
        ActionItem logoutItem 	= new ActionItem(3, login_status, getResources().getDrawable(R.drawable.icon_logout_new));

        // Picasso delivers the result later, on the main thread, through the target's callbacks.
        // onPrepareLoad and onBitmapFailed ignore the drawables they receive.
        Picasso.with(this)
                .load(imageURL)
                .placeholder(R.drawable.icon_user_new)   // optional
                .into(profileTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable arg0) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
                        // Crops the bitmap with StaticVariable.circleBitmap and wraps it with this
                        // activity's resources. It then stores the drawable and a new id-1 item
                        // with the same username in the fields drawable and profileItem.
                        drawable = new BitmapDrawable(getResources(), StaticVariable.circleBitmap(arg0));
                        profileItem = new ActionItem(1, username, drawable);
                    }

                    @Override
                    public void onBitmapFailed(Drawable arg0) {

                    }
                });

        // The items are added in the order shown: profile, then update password only when logged
        // in, then login/logout. Items are identified by id rather than position, so when item 2
        // is absent, logout's pos drops from 2 to 1 but its actionId stays 3.
        actionOption.addActionItem(profileItem);
        if (tinyDB.getBoolean("IS_LOGGED")) {
            actionOption.addActionItem(changePassItem);
        }
        actionOption.addActionItem(logoutItem);


        //setup the action item click listener
        actionOption.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                if (actionId == 1){
                    // The profile screen opens only for a logged-in user. Otherwise a toast
                    // reports that the user is not logged in.
                    if (tinyDB.getBoolean("IS_LOGGED")) {
                        Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                        startActivity(profileIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Anda belum login", Toast.LENGTH_LONG).show();
                    }
                } else if (actionId == 2){
                    Intent profileIntent = new Intent(getApplicationContext(), UpdatePasswordActivity.class);
                    startActivity(profileIntent);
                } else if (actionId == 3){
                    if (!tinyDB.getBoolean("IS_LOGGED")){
                        Intent profileIntent = new Intent(getApplicationContext(), LoginSocaActivity.class);
                        startActivity(profileIntent);
                    } else {
                        // StaticVariable.clearPref runs before SOSMED_ID is read, so the Facebook
                        // logout runs only if that key is still non-null after clearing.
                        // setupOption then rebuilds the popup from whatever clearPref left in
                        // TinyDB.
                        StaticVariable.clearPref(tinyDB);
                        if (tinyDB.getString("SOSMED_ID") != null){
                            callFacebookLogout(getApplicationContext());
                        }
                        setupOption();
                        Toast.makeText(getApplicationContext(), "Logout Sukses", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Closes the Facebook session and clears its cached token. If an active session exists, it is
     * closed only when it is not already closed. If none exists, a new session is created for the
     * context, made active and then closed, so the stored token information is cleared either way.
     */
    public void callFacebookLogout(Context context) {
        Session session = Session.getActiveSession();
        if (session != null) {

            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        } else {

            session = new Session(context);
            Session.setActiveSession(session);

            session.closeAndClearTokenInformation();

        }

    }

    /**
     * Handed to UiLifecycleHelper in onCreate. It only logs the open and closed states and changes
     * neither the screen nor the login state.
     */
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                Log.d("FacebookSampleActivity", "Facebook session opened");
            } else if (state.isClosed()) {
                Log.d("FacebookSampleActivity", "Facebook session closed");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the superclass, then the helper, then the active session, in that
        // order.
        uiHelper.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        uiHelper.onSaveInstanceState(savedState);
    }

    @Override
    public void onBackPressed() {
// On the timeline, the default back behaviour applies, which finishes the activity. On the report
// screen, a warning dialog says the data will not be saved; only its confirm button returns to the
// timeline, while cancel or a touch outside keeps the report open. On the leaderboard, back
// returns to the timeline directly.
if (isHome){
    super.onBackPressed();
} else {
    if (screenIndex == 1) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setTitleText("Peringatan!")
                .setContentText("Data tidak akan disimpan. Apakah anda yakin?")
                .setConfirmText("Ya!").showCancelButton(true).setCancelText("Batal")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                returnToHome();
            }
        })
                .show();
    } else {
        returnToHome();
    }
}

    }

    @Override
    public void onFinishTakePicture(String path) {
        // Only sets the flag. The path is logged but not stored, and the fragment switch waits for
        // onResume.
        Log.d("Path", path);
        isFinishTakePicture = true;
    }

    /**
     * Used by the back button and the confirm dialog. It resets all three pieces of screen state
     * together: screenIndex, title and isHome.
     */
    public void returnToHome(){
        screenIndex = 0;
        txtTitle.setText(title[screenIndex]);
        isHome = true;
        ft = fragmentManager.beginTransaction();
        TimelineFragment fragmentTimeline = new TimelineFragment();
        ft.replace(R.id.content_frame, fragmentTimeline);
        ft.commit();
    }

    /**
     * Performs the same reset as returnToHome, then shows message as a short toast. Concatenating
     * with "" makes a null message appear as the text "null".
     */
    public void returnToHomeFromLapor(String message){
        screenIndex = 0;
        txtTitle.setText(title[screenIndex]);
        isHome = true;
        ft = fragmentManager.beginTransaction();
        TimelineFragment fragmentTimeline = new TimelineFragment();
        ft.replace(R.id.content_frame, fragmentTimeline);
        ft.commit();
        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
    }
}
