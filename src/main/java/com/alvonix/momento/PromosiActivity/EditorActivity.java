/*
 * Photo editor screen that loads one picture onto a CustomView canvas, lets the user add stickers,
 * frames, filter effects and caption text, and then saves, shares or reports the result. onCreate
 * takes the picture path from a VIEW or SEND intent or from the IMAGE_SOURCE_URI value in TinyDB,
 * and decodes it only after the canvas has been laid out. New pictures from the camera or gallery
 * pass through mFileTemp and the crop screen before onActivityResult draws them. The sticker,
 * frame and effect panels all share the horizontal listFeature, each swapping in its own adapter
 * and click listener, while setSelection and toogleView track which of the three buttons is lit
 * and open or close the panel. Caption text and the address found by GetAddressTask both start an
 * HTTP weather request whose reply, in onFinish, puts temperature, description and an icon on the
 * canvas.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.devsmart.android.ui.HorizontalListView;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.popupmenu.ActionItem;
import com.alvonix.lib.popupmenu.QuickAction;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.lib.slidingmenu.SlidingMenu;
import com.alvonix.model.weather.Main;
import com.alvonix.model.weather.Weather;
import com.alvonix.model.weather.Weather_;
import com.alvonix.momento.adapter.AdapterDoodle;
import com.alvonix.momento.adapter.AdapterEffect;
import com.alvonix.momento.adapter.AdapterFeature;
import com.alvonix.momento.adapter.EffectClass;
import com.alvonix.momento.adapter.FeatureClass;
import com.alvonix.momento.adapter.MenuItemInterface;
import com.alvonix.momento.component.Algo;
import com.alvonix.momento.component.CameraCustom;
import com.alvonix.momento.component.CustomView;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.IndicatorView;
import com.alvonix.momento.component.IndicatorViewPager;
import com.alvonix.momento.component.MemoryStatus;
import com.alvonix.momento.component.SetBitmap;
import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.fragment.InputDialogFragment;
import com.alvonix.momento.location.GetLocation;
import com.alvonix.momento.processing.ImageProcessor;
import com.alvonix.momento.staticvariable.StaticVariable;
import com.alvonix.socabandung.InternalStorageContentProvider;
import com.alvonix.socabandung.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener for the caption dialog (onFinishEditDialog), the weather request
 * (onFinish) and the location lookup (finishGetLongLat). tinyDB and algo are inherited fields that
 * onCreate assigns before first use.
 */
public class EditorActivity extends MenuActivity implements InputDialogFragment.EditMomentDialogListener, RequestListener, GetLocation.OnFinishGetLongLat, CameraCustom.OnFinishTakePhoto {
    public static final String TAG = "EditorActivity";
    /**
     * Request codes that onActivityResult switches on. A gallery pick goes 1 then 3, and a camera
     * capture goes 2 then 3, since both end in the crop screen.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    /**
     * Camera captures and gallery copies are both written to a file of this name, mFileTemp, and
     * the crop step and the decode after it work on that same path.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private SlidingMenu menu;
    private TextView txtTitle;
    public IndicatorView indicatorView;
    IndicatorViewPager indicatorViewPager;
    /**
     * Holds btnSticker, btnFrame and btnEffect at indexes 0, 1 and 2; setSelection's id and
     * activeButton are indexes into this list.
     */
    private ArrayList<ImageView> flipImageViews;
    private ArrayList<FeatureClass> arrayList;
    private AdapterFeature adapterFeature;
    private AdapterEffect adapterEffect;
    private AdapterDoodle adapterDoodle;

    private HorizontalListView listFeature;
    private ListView lvMenu;
    private List<MenuItemInterface> items;
    private ImageView btnEdit;
    private ImageView btnEnableMasking;
    private ImageView btnSticker;
    private ImageView btnFrame;
    private ImageView btnEffect;
    private ImageView btnSetting;
    private ImageView btnMenu;
    private ImageView btnShare;
    private ImageView btnOption;
    private ImageView btnUndo;

    private LinearLayout view;
    /**
     * True while the feature panel is visible. Only showView and closeView change it, and
     * toogleView reads it to choose between opening and closing.
     */
    private boolean viewIsShow = false;
    private Fonts fonts;
    private FragmentManager fm;
    private CustomView editingView;
    /**
     * Source picture decoded against the canvas size in onCreate; in this class it is only an
     * input to the center crop.
     */
    private Bitmap bitmapSource;
    /**
     * The picture center-cropped to the canvas. Every effect in ApplyEffectTask starts from it, so
     * a second effect replaces the first instead of stacking, and the Original entry draws it
     * unchanged.
     */
    private Bitmap croppedBitmap;
    private Bitmap displayEffect;
    private String pathSource;
    /**
     * Preview thumbnails for the frame list, kept in the same order and length as frame so that
     * list position p maps to frame[p]; 13 entries, positions 0 to 12.
     */
    int[] framePreview = {R.drawable.noframe,
            R.drawable.frame1_preview,
            R.drawable.frame2_preview,
            R.drawable.frame3_preview,
            R.drawable.frame4_preview,
            R.drawable.frame5_preview,
            R.drawable.frame6_preview,
            R.drawable.frame7_preview,
            R.drawable.frame8_preview,
            R.drawable.frame9_preview,
            R.drawable.frame10_preview,
            R.drawable.frame11_preview,
            R.drawable.frame12_preview};

    // Index 0 matches the "no frame" preview and is never drawn
    int[] frame = {0,
            R.drawable.frame1,
            R.drawable.frame2,
            R.drawable.frame3,
            R.drawable.frame4,
            R.drawable.frame5,
            R.drawable.frame6,
            R.drawable.frame7,
            R.drawable.frame8,
            R.drawable.frame9,
            R.drawable.frame10,
            R.drawable.frame11,
            R.drawable.frame12};

    /**
     * Sticker sets for the menu moments: rows 1, 2, 3 and 4 of the sliding menu pick stickerPlace,
     * stickerFood, stickerEvent and stickerSport in setMenuAction.
     */
    public static int[] stickerPlace = {R.drawable.sticker_place1, R.drawable.sticker_place2, R.drawable.sticker_place3, R.drawable.sticker_place4, R.drawable.sticker_place5, R.drawable.sticker_place6};
    public static int[] stickerFood = {R.drawable.sticker_foodbaru1, R.drawable.sticker_foodbaru2, R.drawable.sticker_foodbaru3, R.drawable.sticker_foodbaru4, R.drawable.sticker_foodbaru5, R.drawable.sticker_foodbaru6, R.drawable.sticker_foodbaru7, R.drawable.sticker_foodbaru8};
    public static int[] stickerSport = {
            R.drawable.sticker_sport1,
            R.drawable.sticker_sport2,
            R.drawable.sticker_sport3,
            R.drawable.sticker_sport4,
            R.drawable.sticker_sport5,
            R.drawable.sticker_sport6,
            R.drawable.sticker_sport7,
            R.drawable.sticker_sport8};

    int[] stickerFasilitas = {R.drawable.sticker_fasilitas1, R.drawable.sticker_fasilitas2, R.drawable.sticker_fasilitas3, R.drawable.sticker_fasilitas4, R.drawable.sticker_fasilitas5

    };

    int[] stickerTransport = {R.drawable.sticker_transport1, R.drawable.sticker_transport2, R.drawable.sticker_transport3, R.drawable.sticker_transport4, R.drawable.sticker_transport5

    };

    int[] stickerEvent = {R.drawable.sticker_event1, R.drawable.sticker_event2, R.drawable.sticker_event3, R.drawable.sticker_event4, R.drawable.sticker_event5,
            R.drawable.sticker_event6, R.drawable.sticker_event7, R.drawable.sticker_event8, R.drawable.sticker_event9};

    /**
     * Palette for showDoodle, which sets both fill and stroke paint to the tapped entry; 11
     * colors, positions 0 to 10.
     */
    int[] doodleColors = {
            Color.BLACK,
            Color.BLUE,
            Color.CYAN,
            Color.DKGRAY,
            Color.GRAY,
            Color.GREEN,
            Color.LTGRAY,
            Color.MAGENTA,
            Color.RED,
            Color.WHITE,
            Color.YELLOW
    };

    /**
     * The sticker array last given to showSticker, or the one stored by a menu change while
     * another panel was current; the sticker button reopens this set on every tap.
     */
    int[] currentStickers;
    private UiLifecycleHelper uiHelper;
    /**
     * Progress overlay of the running ApplyEffectTask, set in its onPreExecute and dismissed in
     * its onPostExecute.
     */
    private ProgressHUD progress;
    /**
     * Popups built in onResume by setupOption, setupSetting and setupShare. The button listeners
     * set in onCreate read these fields only when tapped, after onResume has filled them.
     */
    QuickAction actionOption;
    QuickAction actionSetting;

    QuickAction actionShare;
    private GetLocation getLocation;
    Weather weather;
    List<Weather_> weather_s;
    Main main;
    HttpRequest<Weather> httpRequest;
    /**
     * The single Facebook permission that requestPermissions asks for and checkPermissions looks
     * for in the active session.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Current moment category. It starts as "Place" to match lastPosition 1 and the stickerPlace
     * set shown at startup; menu rows 1 to 4 change it.
     */
    private String moment = "Place";
    boolean isShowSticker = false;
    /**
     * Index into flipImageViews of the lit button, or -1 when none is. setSelection sets it, and
     * toogleView and onBackPressed reset it to -1 when the panel closes.
     */
    int activeButton = -1;

    public void setMoment(String moment) {
        this.moment = moment;
    }

    public String getMoment() {
        return moment;
    }

    /**
     * Sliding menu row that carries the check mark. The row handlers move the mark from here to
     * the tapped row, or put it back here for rows that do not change the moment.
     */
    int lastPosition = 1;
    /**
     * Share targets for saveImage. SAVE matches none of its branches, so with it the picture is
     * only written and scanned.
     */
    final int SAVE = 0x0;
    final int FACEBOOK = 0x1;
    final int TWITTER = 0x2;
    final int GOOGLEPLUS = 0x3;
    boolean isCamera;
    /**
     * Scratch file shared by the camera, the gallery copy and the crop screen. onCreate places it
     * in external storage when mounted, otherwise in the app's files directory.
     */
    private File mFileTemp;
    /**
     * Path of the most recently saved JPEG, null until saveImage first runs. sendReport and the
     * three share methods show the error dialog instead of going on while it is null.
     */
    public String fileName = null;

    /**
     * Order matters here: the Facebook helper, the menu and TinyDB are set up before
     * setContentView, the views are found next, and the picture decode is posted once the canvas
     * view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper receives statusCallback and must see each lifecycle step;
        // onSaveInstanceState, onResume, onPause, onDestroy and onActivityResult all forward to
        // it.
        uiHelper = new UiLifecycleHelper(this, statusCallback);
        uiHelper.onCreate(savedInstanceState);
        setupMenu();
        // The support manager hosts the caption dialog opened by btnEdit.
        fm = getSupportFragmentManager();

        fonts = new Fonts(this);
        algo = new Algo(this);
        flipImageViews = new ArrayList<>();

        lvMenu = getLvMenu();
        menu = getMenu();
        items = getItems();

        // An empty set rather than null, so currentStickers is never null even before
        // setMenuAction assigns stickerPlace.
        currentStickers = new int[0];
        // TinyDB has to exist before the intent handling further down reads IMAGE_SOURCE_URI and
        // IS_CAMERA from it.
        tinyDB = new TinyDB(this);

        // Only warns: if the dialog appears, the decode posted below still runs, and the activity
        // finishes when the dialog's button is tapped.
        checkAvailableMemory();
        getLocation = new GetLocation(this);

        // When isGetLocation is false the user sees a toast and a dialog that cannot be cancelled.
        // Yes opens the system location settings and No just dismisses, and editing continues in
        // both cases.
        if (!getLocation.isGetLocation()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_location), Toast.LENGTH_LONG).show();

            final SweetAlertDialog gpsDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            gpsDialog.setCancelable(false);
            gpsDialog.setTitleText("Warning");
            gpsDialog.setContentText("Please activate your location service");
            gpsDialog.setConfirmText("Yes");
            gpsDialog.setCancelText("No");
            gpsDialog.showCancelButton(true);
            gpsDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            gpsDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            gpsDialog.show();
        }

        setContentView(R.layout.activity_editor);
        btnEdit = (ImageView) findViewById(R.id.btnEdit);
        btnSticker = (ImageView) findViewById(R.id.btnSticker);
        btnFrame = (ImageView) findViewById(R.id.btnFrame);
        btnEffect = (ImageView) findViewById(R.id.btnEffect);
        btnSetting = (ImageView) findViewById(R.id.btnSetting);
        view = (LinearLayout) findViewById(R.id.view);
        btnMenu = (ImageView) findViewById(R.id.btnMenu);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnOption = (ImageView) findViewById(R.id.btnOptions);
        btnUndo = (ImageView) findViewById(R.id.btnUndo);
        listFeature = (HorizontalListView) findViewById(R.id.listFeature);
        editingView = (CustomView) findViewById(R.id.editingView);
        btnEnableMasking = (ImageView) findViewById(R.id.btnEnableMasking);

        indicatorView = (IndicatorView) findViewById(R.id.indicatorView);
        indicatorViewPager = (IndicatorViewPager) findViewById(R.id.indicatorViewPager);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // The picture source, in order of checks: a VIEW intent's data URI, a SEND intent's
        // EXTRA_STREAM, and otherwise the IMAGE_SOURCE_URI string kept in TinyDB.
        // StaticVariable.getPath gives the path string that SetBitmap decodes.
        if (Intent.ACTION_VIEW.equals(action)) {
            //image path
            Uri uri = intent.getData();
            pathSource = StaticVariable.getPath(this, uri);
        } else if (Intent.ACTION_SEND.equals(action)) {
            // Any exception while reading the SEND extra, such as one from null extras, falls back
            // to the TinyDB value, just like a launch without an action.
            try {
                //image path
                Uri uri = (Uri) bundle.get(Intent.EXTRA_STREAM);
                pathSource = StaticVariable.getPath(this, uri);
                Log.i("Bundle", pathSource);
            } catch (Exception e) {
                e.printStackTrace();
                pathSource = tinyDB.getString("IMAGE_SOURCE_URI");
            }
        } else {
            pathSource = tinyDB.getString("IMAGE_SOURCE_URI");
        }
        // Only the app's own camera photo is deleted after decoding, never an image of another app.
        isCamera = action == null && tinyDB.getBoolean("IS_CAMERA");
        // The decode uses editingView's width and height, and a view reports 0 for both until
        // layout has run. A runnable posted to the view runs once it is attached and laid out.
        editingView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmapSource = SetBitmap.decodeSampledBitmapFromFile(pathSource, editingView.getWidth(), editingView.getHeight());
                    // displayEffect is a small sample of about 70x70 that is only used for the
                    // effect thumbnails. The chosen effect is applied to the full-size
                    // croppedBitmap in ApplyEffectTask.
                    displayEffect = SetBitmap.decodeSampledBitmapFromFile(pathSource, 70, 70);
                } catch (IOException e) {
                    e.printStackTrace();
                    // No path or no image: the canvas stays empty and the file is kept.
                    return;
                }

                // Both decodes have already read the file into memory, so deleting it here does
                // not affect what the canvas shows.
                if (isCamera == true) {
                    File file = new File(pathSource);
                    file.delete();
                }

                // getHeight() is passed before getWidth(), the same order used after cropping in
                // onActivityResult; the result is the base for every effect.
                croppedBitmap = StaticVariable.scaleCenterCrop(bitmapSource, editingView.getHeight(), editingView.getWidth());

                // The first picture goes through drawBackground, while later crops and each effect
                // use drawBitmap.
                editingView.drawBackground(croppedBitmap);
            }
        });

        txtTitle.setText(getResources().getString(R.string.app_name).toUpperCase(Locale.US));
        txtTitle.setTypeface(fonts.Bellerose());

        arrayList = new ArrayList<>();

        // Adding order fixes the indexes: sticker 0, frame 1, effect 2, as used by the
        // setSelection calls in the click listeners below.
        flipImageViews.add(btnSticker);
        flipImageViews.add(btnFrame);
        flipImageViews.add(btnEffect);
        // Needs listFeature and lvMenu already found, because it fills the list with stickerPlace
        // and wires the menu rows.
        setMenuAction();

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });

        // Each tap flips the button's selected state together with the canvas masking mode, so the
        // two change in step.
        btnEnableMasking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                editingView.toogleMasking();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog on every tap; the entered texts come back through
                // onFinishEditDialog, the EditMomentDialogListener method this activity
                // implements.
                InputDialogFragment dialogFragment = new InputDialogFragment();
                dialogFragment.show(fm, "fragment_edit_moment");
            }
        });
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the sticker panel as current, so a moment change in the sliding menu
                // redraws the list at once instead of only storing the set.
                isShowSticker = true;
                editingView.setMode(CustomView.Mode.STICKER);
                // currentStickers holds the sticker set last chosen. setMenuAction sets it to
                // stickerPlace during onCreate, so the first tap already has stickers.
                showSticker(currentStickers);
                setSelection(0);
            }
        });
        btnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the frame panel current, a moment change only stores its sticker set in
                // currentStickers and leaves the frame list alone.
                isShowSticker = false;
                showFrame();
                setSelection(1);
            }
        });
        btnEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Effects work on the photo, so there are none until one is loaded.
                if (displayEffect == null) return;
                isShowSticker = false;
                setAdapterEffect();
                setSelection(2);
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSetting.show(v);
            }
        });

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // takePicture mirrors this check: with storage mounted it gives the camera this file's
            // URI, otherwise InternalStorageContentProvider's URI.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    /**
     * Handles a tap on button id, 0 sticker, 1 frame or 2 effect. Example: with nothing lit and
     * the panel hidden, tapping sticker lights 0, sets activeButton to 0, and toogleView opens the
     * panel. Tapping frame next darkens 0, lights 1 and keeps the panel open. Tapping frame again
     * takes the else branch and darkens 1; toogleView, finding no lit button, closes the panel and
     * sets activeButton back to -1.
     */
    private void setSelection(int id) {
        if (id != activeButton) {
            // -1 means no button was lit, so there is nothing to darken.
            if (activeButton >= 0) {
                flipImageViews.get(activeButton).setActivated(false);
            }
            if (flipImageViews.get(id).isActivated()) {
                flipImageViews.get(id).setActivated(false);
            } else {
                flipImageViews.get(id).setActivated(true);
            }
            activeButton = id;
        } else {
            flipImageViews.get(id).setActivated(false);
        }
        toogleView();
    }

    /**
     * Returns true as soon as one button is activated, and false when all three are dark or the
     * list is empty.
     */
    private boolean checkFlipped() {
        boolean check = false;
        for (int i = 0; i < flipImageViews.size(); i++) {
            if (flipImageViews.get(i).isActivated()) {
                check = true;
                break;
            } else {
                check = false;
            }
        }
        return check;
    }

    /**
     * The panel closes and activeButton resets to -1 only when it is showing and no button remains
     * active. A hidden panel is always opened.
     */
    private void toogleView() {
        if (viewIsShow) {
            if (checkFlipped() == false) {
                closeView();
                activeButton = -1;
            }
        } else {
            showView();
        }
    }

    /**
     * The threshold is 5 MB, as MemoryStatus returns it. External storage is
     * checked when available, internal otherwise. The dialog cannot be cancelled, and its only
     * button finishes the activity.
     */
    private void checkAvailableMemory() {
        if (MemoryStatus.externalMemoryAvailable()) {
            if (MemoryStatus.getAvailableExternalMemorySize() < 5) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setCancelable(false);
                dialog.setTitleText("Not enough memory available");
                dialog.setContentText("Please free some space!");
                dialog.setConfirmText("Yes, i'll back later");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        finish();
                    }
                });
                dialog.show();
            }
        } else {
            if (MemoryStatus.getAvailableInternalMemorySize() < 5) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setCancelable(false);
                dialog.setTitleText("Not enough memory available");
                dialog.setContentText("Please free some space!");
                dialog.setConfirmText("Yes, i'll back later");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Runs once from onCreate. It shows the Place stickers, checks row lastPosition, and wires the
     * sliding menu rows and the option, share and undo buttons.
     */
    private void setMenuAction() {

        showSticker(stickerPlace);
        lvMenu.setItemChecked(lastPosition, true);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to 4 switch the moment, move the check mark and update the title.
                // Stickers are reloaded only when the sticker panel is current, so a frame or
                // effect list is not replaced; otherwise the set waits in currentStickers for the
                // Sticker button. Position 6 opens the gallery. Every other position
                // restores the previous check mark.
                switch (position) {
                    case 1:
                        setMoment("Place");
                        lvMenu.setItemChecked(lastPosition, false);
                        lvMenu.setItemChecked(position, true);
                        lastPosition = position;
                        if (isShowSticker == true) showSticker(stickerPlace); else currentStickers = stickerPlace;
                        txtTitle.setText(items.get(position).getName().toUpperCase(Locale.US));
                        break;
                    case 2:
                        setMoment("Food");
                        lvMenu.setItemChecked(lastPosition, false);
                        lvMenu.setItemChecked(position, true);
                        lastPosition = position;
                        if (isShowSticker == true) showSticker(stickerFood); else currentStickers = stickerFood;
                        txtTitle.setText(items.get(position).getName().toUpperCase(Locale.US));
                        break;
                    case 3:
                        setMoment("Event");
                        lvMenu.setItemChecked(lastPosition, false);
                        lvMenu.setItemChecked(position, true);
                        lastPosition = position;
                        if (isShowSticker == true) showSticker(stickerEvent); else currentStickers = stickerEvent;
                        txtTitle.setText(items.get(position).getName().toUpperCase(Locale.US));
                        break;
                    case 4:
                        setMoment("Sport");
                        lvMenu.setItemChecked(lastPosition, false);
                        lvMenu.setItemChecked(position, true);
                        lastPosition = position;
                        if (isShowSticker == true) showSticker(stickerSport); else currentStickers = stickerSport;
                        txtTitle.setText(items.get(position).getName().toUpperCase(Locale.US));
                        break;

                    // The gallery screen is started as a separate activity. Since it does not
                    // change the moment, the check mark is put back on lastPosition.
                    case 6:
                        Intent intentGal = new Intent(getApplicationContext(), ListGalleryActivity.class);
                        startActivity(intentGal);

                        lvMenu.setItemChecked(lastPosition, true);
                        lvMenu.setItemChecked(position, false);
                        break;

                    default:
                        lvMenu.setItemChecked(lastPosition, true);
                        lvMenu.setItemChecked(position, false);
                        break;
                }
                // Every row, including those that change nothing, closes the sliding menu by
                // toggling it.
                menu.toggle();

            }
        });

        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionOption.show(v);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShare.show(v);
            }
        });

        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingView.undo();
            }
        });
    }

    /**
     * viewIsShow is set before the slide animation starts and the visibility changes at once, so
     * toogleView sees the new state even while the animation still plays.
     */
    private void showView() {
        viewIsShow = true;
        view.startAnimation(algo.selectAnimation(R.anim.slide_right));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as showView, with the push-left animation and GONE.
     */
    private void closeView() {
        viewIsShow = false;
        view.startAnimation(algo.selectAnimation(R.anim.push_left_out));
        view.setVisibility(View.GONE);
    }

    /**
     * Back closes the nearest layer first: an open sliding menu, then a visible feature panel, and
     * only then a confirmation dialog. The activity is left only when that dialog is confirmed,
     * through the superclass's onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (menu.isMenuShowing()) {
            menu.toggle();
        } else if (view.isShown()) {
            closeView();
            // Resetting to -1 lets the next tap on the same button light it again. With the old
            // index kept, setSelection would take its same-button branch and reopen the panel with
            // the button dark.
            flipImageViews.get(activeButton).setActivated(false);
            activeButton = -1;
        } else {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitleText("Apakah anda yakin?");
            dialog.setContentText("Perubahan tidak akan tersimpan!");
            dialog.setConfirmText("Ya!");
            dialog.showCancelButton(true);
            dialog.setCancelText("Batal");
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    // The call is made from inside an anonymous listener, so the qualified
                    // EditorActivity.super form is needed to reach the superclass method.
                    EditorActivity.super.onBackPressed();
                    overridePendingTransition(R.anim.open_main, R.anim.close_next);
                }
            });
            dialog.show();
        }
    }

    /**
     * Option popup with two icon items: id 1 opens the camera and id 2 the gallery, and both paths
     * continue in onActivityResult and the crop screen.
     */
    void setupOption() {
        actionOption = new QuickAction(this, QuickAction.VERTICAL);
        ActionItem addCamera = new ActionItem(1, getResources().getDrawable(R.drawable.icon_option_camera));

        ActionItem addGallery = new ActionItem(2, getResources().getDrawable(R.drawable.icon_option_gallery));

        actionOption.addActionItem(addCamera);
        actionOption.addActionItem(addGallery);

        actionOption.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == 1) {
                    takePicture();
                } else if (actionId == 2) {
                    openGallery();
                }
            }
        });
    }

    /**
     * Action ids 1 to 4 map to FACEBOOK, TWITTER, GOOGLEPLUS and SAVE, each saving the image first;
     * id 5 sends it as a report.
     */
    void setupShare() {
        actionShare = new QuickAction(this, QuickAction.VERTICAL);
        ActionItem addFacebook = new ActionItem(1, "Facebook", getResources().getDrawable(R.drawable.icon_share_facebook));

        ActionItem addTwitter = new ActionItem(2, "Twitter", getResources().getDrawable(R.drawable.icon_share_twitter));

        ActionItem addGoogle = new ActionItem(3, "Google Plus", getResources().getDrawable(R.drawable.icon_share_googleplus));

        ActionItem addSave = new ActionItem(4, "Simpan", getResources().getDrawable(R.drawable.icon_gallery_new));

        ActionItem addReport = new ActionItem(5, "Lapor", getResources().getDrawable(R.drawable.icon_bottom_edit));

        actionShare.addActionItem(addFacebook);
        actionShare.addActionItem(addTwitter);
        actionShare.addActionItem(addGoogle);
        actionShare.addActionItem(addSave);
        actionShare.addActionItem(addReport);

        actionShare.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == 1) {
                    saveImage(FACEBOOK);
                } else if (actionId == 2) {
                    saveImage(TWITTER);
                } else if (actionId == 3) {
                    saveImage(GOOGLEPLUS);
                } else if (actionId == 4) {
                    saveImage(SAVE);
                } else if (actionId == 5) {
                    sendReport();
                }
            }

        });
    }

    /**
     * Settings popup: id 1 opens AboutActivity and id 2 TutorialActivity; the tutorial item is
     * added first.
     */
    void setupSetting() {
        actionSetting = new QuickAction(this, QuickAction.VERTICAL);
        ActionItem addTentang = new ActionItem(1, "Tentang aplikasi", getResources().getDrawable(R.drawable.icon_about_new));

        ActionItem addTutorial = new ActionItem(2, "Tutorial", getResources().getDrawable(R.drawable.icon_tutorial_new));

        actionSetting.addActionItem(addTutorial);
        actionSetting.addActionItem(addTentang);

        actionSetting.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == 1) {
                    Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                    startActivity(intent);
                } else if (actionId == 2) {
                    Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), UpdatePasswordActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Passes the saved JPEG and the canvas texts to SendReportActivity through its static fields,
     * all set before startActivity, and the canvas size through TinyDB under WIDTH and HEIGHT.
     * Without a saved file only the error dialog appears.
     */
    private void sendReport() {
        if (fileName == null) {
            showErrorMessage(false);
        } else {
            Intent intent = new Intent(getApplicationContext(), SendReportActivity.class);

            SendReportActivity.activity = this;
            SendReportActivity.describeText = editingView.getDescribeText();
            // For location text "Paris" and country text "France" the place name is "Paris,
            // France".
            SendReportActivity.placeName = editingView.getLocationText() + ", " + editingView.getCountryText();
            SendReportActivity.imagePath = fileName;
            tinyDB.putInt("WIDTH", editingView.getWidth());
            tinyDB.putInt("HEIGHT", editingView.getHeight());
            startActivity(intent);
        }
    }

    /**
     * Storing the array in currentStickers lets the sticker button reopen the category that was
     * last chosen.
     */
    void showSticker(final int[] sticker) {
        currentStickers = sticker;
        // A fresh list on each call, so stickers from the previous set never remain.
        arrayList = new ArrayList<>();
        for (int i = 0; i < sticker.length; i++) {
            FeatureClass featureClass = new FeatureClass();
            featureClass.setIcon(sticker[i]);
            arrayList.add(featureClass);
        }
        adapterFeature = new AdapterFeature(EditorActivity.this, arrayList);
        listFeature.setAdapter(adapterFeature);
        // The listener uses the array passed to this call, not currentStickers, so tapping
        // position p adds sticker[p] from the set actually on screen.
        listFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editingView.addStickers(sticker[position]);
            }
        });
    }

    /**
     * Puts the color swatches in listFeature; tapping position p sets both the fill and the stroke
     * paint of the canvas to colors[p].
     */
    private void showDoodle(final int[] colors) {
        adapterDoodle = new AdapterDoodle(EditorActivity.this, colors);
        listFeature.setAdapter(adapterDoodle);
        listFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editingView.setPaintFillColor(colors[position]);
                editingView.setPaintStrokeColor(colors[position]);
            }
        });
    }

    /**
     * Rebuilt from framePreview on every frame-button tap. Position 0 removes the frame, and any
     * other position p draws frame[p]; position 3, for example, draws R.drawable.frame3. This is
     * why framePreview and frame must keep the same order.
     */
    void showFrame() {
        final ArrayList<FeatureClass> arrayList = new ArrayList<>();
        for (int i = 0; i < framePreview.length; i++) {
            FeatureClass featureClass = new FeatureClass();
            featureClass.setIcon(framePreview[i]);
            arrayList.add(featureClass);
        }
        adapterFeature = new AdapterFeature(EditorActivity.this, arrayList);
        listFeature.setAdapter(adapterFeature);
        listFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    editingView.removeFrame();
                } else {
                    editingView.drawFrame(frame[position]);
                }

            }
        });
    }

    /**
     * The Facebook helper and session see every result first; the cases below and the superclass
     * call run only for RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        uiHelper.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // The picked content URI is copied into mFileTemp because the crop screen is given
                // a file path. IS_CAMERA false is what a later onCreate reads to keep its source
                // file.
                case REQUEST_CODE_GALLERY:

                    try {

                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                            copyStream(inputStream, fileOutputStream);
                        }
                        tinyDB.putBoolean("IS_CAMERA", false);
                        startCropImage();

                    } catch (Exception e) {
                        // If the copy fails, the crop screen is not started and the canvas keeps
                        // its current picture.
                        Log.e(TAG, "Error while creating temp file", e);
                    }

                    break;
                // takePicture gave the camera mFileTemp's URI or the provider's URI as output, so
                // nothing is copied here; only the flag is set before cropping.
                case REQUEST_CODE_TAKE_PICTURE:
                    tinyDB.putBoolean("IS_CAMERA", true);
                    startCropImage();
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // A null path ends the handler before anything is decoded, and this return
                    // also skips the superclass call below.
                    String path = data.getStringExtra(CropImage.IMAGE_PATH);
                    if (path == null) {
                        return;
                    }

                    // The cropped picture is read back from mFileTemp at full size, and a
                    // thumbnail of about 70x70 is taken from the same file for the effect list.
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                    try {
                        displayEffect = SetBitmap.decodeSampledBitmapFromFile(mFileTemp.getPath(), 70, 70);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Replacing croppedBitmap makes every later effect, and the Original entry,
                    // work on the new picture.
                    croppedBitmap = StaticVariable.scaleCenterCrop(bitmap, editingView.getHeight(), editingView.getWidth());


                    editingView.drawBitmap(croppedBitmap);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Only logs when the Facebook session opens or closes; the UiLifecycleHelper created in
     * onCreate calls it.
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
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        uiHelper.onSaveInstanceState(savedState);
    }

    /**
     * Rebuilds the three popups on each resume, which comes before any tap can reach them, and
     * creates a new GetLocation.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupOption();
        setupShare();
        setupSetting();
        uiHelper.onResume();
        getLocation = new GetLocation(this);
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
    }

    /**
     * Writes the canvas rendering as a quality-100 JPEG to a new name from getPicName, deleting
     * any old file of that name first, then opens the share target chosen by share. A save error
     * shows a toast. Either way the picture is made known to the media store: a single-file scan
     * from KITKAT on, and before that a broadcast for the whole external storage root. Example:
     * share equal to TWITTER, 2, saves and then calls shareToTwitter.
     */
    private void saveImage(final int share) {
        Bitmap pic = editingView.getBitmap();
        // fileName is set before the write, so the share methods called below find it non-null.
        fileName = StaticVariable.getPicName();
        final File file = new File(fileName);
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The stream is flushed and closed before any share intent starts, so the receiving
            // app gets the complete file.
            pic.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            if (share == FACEBOOK)
                shareToFacebook();
            else if (share == TWITTER)
                shareToTwitter();
            else if (share == GOOGLEPLUS)
                shareToGoogle();

        } catch (Exception e) {
            Toast.makeText(this, "Gagal menyimpan gambar", Toast.LENGTH_LONG).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(this,
                    new String[]{fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Sends the JPEG and a hashtag text with ACTION_SEND. Among the activities that accept it, the
     * first whose class name contains "twitter" is targeted directly. If none matches, a toast
     * appears and a chooser over all of them opens instead.
     */
    private void shareToTwitter() {
        if (fileName == null) {
            showErrorMessage(false);
        } else {
            try {
                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                final File imageFile = new File(fileName);
                tweetIntent.putExtra(Intent.EXTRA_TEXT, "#SocaBdg");
                tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                tweetIntent.setType("image/jpeg");

                PackageManager pm = getPackageManager();
                // MATCH_DEFAULT_ONLY limits the search to activities declaring CATEGORY_DEFAULT,
                // the ones an implicit startActivity could reach.
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean resolved = false;
                for (ResolveInfo ri : resolveInfos) {
                    if (ri.activityInfo.name.contains("twitter")) {
                        tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                        resolved = true;
                        break;
                    }
                }
                if (!resolved) {
                    Toast.makeText(this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
                }
                if (!resolved)
                    tweetIntent = Intent.createChooser(tweetIntent, "Choose one");
                startActivity(tweetIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same lookup as shareToTwitter, with "facebook" as the substring searched for in the activity
     * class names.
     */
    private void shareToFacebook() {
        if (fileName == null) {
            showErrorMessage(false);
        } else {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                final File imageFile = new File(fileName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "#SocaBdg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                shareIntent.setType("image/jpeg");

                PackageManager pm = getPackageManager();
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean resolved = false;
                for (ResolveInfo ri : resolveInfos) {
                    if (ri.activityInfo.name.contains("facebook")) {
                        shareIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                        resolved = true;
                        break;
                    }
                }
                if (!resolved) {
                    Toast.makeText(this, "You don't seem to have facebook installed on this device", Toast.LENGTH_SHORT).show();
                }
                if (!resolved)
                    shareIntent = Intent.createChooser(shareIntent, "Choose one");
                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't seem to have facebook installed on this device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike the other two share paths, it inserts the JPEG into MediaStore and shares the
     * returned content URI, aiming the intent at one package by name with no chooser. insertImage
     * throws FileNotFoundException when the file cannot be opened, and that shows the toast.
     */
    private void shareToGoogle() {
        if (fileName == null) {
            showErrorMessage(false);
        } else {
            File tmpFile = new File(fileName);
            String imagePath = tmpFile.getAbsolutePath();

            try {
                String photoUri = MediaStore.Images.Media.insertImage(getContentResolver(),
                        imagePath, null, null);
                // ShareCompat builds an ACTION_SEND carrying the text, type and stream; setPackage
                // then limits it to that one package.
                Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                        .setText("#SocaBdg")
                        .setType("image/jpeg")
                        .setStream(Uri.parse(photoUri))
                        .getIntent()
                        .setPackage("com.google.android.apps.plus");
                startActivity(shareIntent);


            } catch (FileNotFoundException e) {
                Toast.makeText(this, "You don't seem to have Google Plus installed on this device", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds all 21 thumbnails from displayEffect every time the effect button is pressed. The
     * list order fixes the position numbers used in ApplyEffectTask.
     */
    private void setAdapterEffect() {
        EffectClass none = new EffectClass();
        none.setTitle("Original");
        none.setBitmap(displayEffect);

        EffectClass grayscale = new EffectClass();
        grayscale.setTitle("Grayscale");
        // The style numbers 1 to 19 and their second arguments repeat those at the same positions
        // in ApplyEffectTask, so each thumbnail previews the effect that a tap applies.
        grayscale.setBitmap(BitmapFilter.changeStyle(displayEffect, 1, 5));

        EffectClass relief = new EffectClass();
        relief.setTitle("Relief");
        relief.setBitmap(BitmapFilter.changeStyle(displayEffect, 2, 5));

        EffectClass blur = new EffectClass();
        blur.setTitle("Blur");
        blur.setBitmap(BitmapFilter.changeStyle(displayEffect, 3, 5));

        EffectClass oil = new EffectClass();
        oil.setTitle("Oil");
        oil.setBitmap(BitmapFilter.changeStyle(displayEffect, 4, 5));

        EffectClass neon = new EffectClass();
        neon.setTitle("Neon");
        neon.setBitmap(BitmapFilter.changeStyle(displayEffect, 5, 5));

        EffectClass pixelate = new EffectClass();
        pixelate.setTitle("Pixelate");
        pixelate.setBitmap(BitmapFilter.changeStyle(displayEffect, 6, 5));

        EffectClass tv = new EffectClass();
        tv.setTitle("TV");
        tv.setBitmap(BitmapFilter.changeStyle(displayEffect, 7, 5));

        EffectClass invert = new EffectClass();
        invert.setTitle("Invert");
        invert.setBitmap(BitmapFilter.changeStyle(displayEffect, 8, 5));

        EffectClass block = new EffectClass();
        block.setTitle("Block");
        block.setBitmap(BitmapFilter.changeStyle(displayEffect, 9, 5));

        EffectClass old = new EffectClass();
        old.setTitle("Old");
        old.setBitmap(BitmapFilter.changeStyle(displayEffect, 10, 5));

        EffectClass sharpen = new EffectClass();
        sharpen.setTitle("Sharpen");
        sharpen.setBitmap(BitmapFilter.changeStyle(displayEffect, 11, 5));

        EffectClass light = new EffectClass();
        light.setTitle("Light");
        light.setBitmap(BitmapFilter.changeStyle(displayEffect, 12, 5));

        EffectClass lomo = new EffectClass();
        lomo.setTitle("Lomo");
        // Same width-derived parameter as case 13 in ApplyEffectTask, here taken from the thumbnail's
        // width.
        lomo.setBitmap(BitmapFilter.changeStyle(displayEffect, 13, displayEffect.getWidth() / 2.0 * 95 / 100));

        EffectClass hdr = new EffectClass();
        hdr.setTitle("HDR");
        hdr.setBitmap(BitmapFilter.changeStyle(displayEffect, 14, 5));

        EffectClass gaussianBLur = new EffectClass();
        gaussianBLur.setTitle("Gaussian Blur");
        gaussianBLur.setBitmap(BitmapFilter.changeStyle(displayEffect, 15, 1.2));

        EffectClass softGlow = new EffectClass();
        softGlow.setTitle("Soft Glow");
        softGlow.setBitmap(BitmapFilter.changeStyle(displayEffect, 16, 0.6));

        EffectClass sketch = new EffectClass();
        sketch.setTitle("Sketch");
        sketch.setBitmap(BitmapFilter.changeStyle(displayEffect, 17, 5));

        EffectClass motionBlur = new EffectClass();
        motionBlur.setTitle("Motion Blur");
        motionBlur.setBitmap(BitmapFilter.changeStyle(displayEffect, 18, 5));

        EffectClass gotham = new EffectClass();
        gotham.setTitle("Gotham");
        gotham.setBitmap(BitmapFilter.changeStyle(displayEffect, 19, 5));

        EffectClass sepia = new EffectClass();
        sepia.setTitle("Sepia");
        // Sepia alone comes from ImageProcessor, called with the same arguments as case 20 in
        // ApplyEffectTask.
        sepia.setBitmap(ImageProcessor.createSepiaToningEffect(displayEffect, 1, 255, 70, 0.0));

        ArrayList<EffectClass> effectList = new ArrayList<>();

        // Position 0 is Original and position 20 is Sepia. Inserting or moving an entry here means
        // renumbering the cases in ApplyEffectTask too.
        effectList.add(none);
        effectList.add(grayscale);
        effectList.add(relief);
        effectList.add(blur);
        effectList.add(oil);
        effectList.add(neon);
        effectList.add(pixelate);
        effectList.add(tv);
        effectList.add(invert);
        effectList.add(block);
        effectList.add(old);
        effectList.add(sharpen);
        effectList.add(light);
        effectList.add(lomo);
        effectList.add(hdr);
        effectList.add(gaussianBLur);
        effectList.add(softGlow);
        effectList.add(sketch);
        effectList.add(motionBlur);
        effectList.add(gotham);
        effectList.add(sepia);

        adapterEffect = new AdapterEffect(this, effectList);
        listFeature.setAdapter(adapterEffect);
        listFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts its own ApplyEffectTask for the tapped position.
                new ApplyEffectTask(position).execute();
            }
        });
    }

    /**
     * Draws the chosen effect on the canvas behind a progress overlay. Position p selects the
     * filter applied to croppedBitmap, so 0 redraws the unfiltered crop, and positions outside 0
     * to 20 draw nothing.
     */
    private class ApplyEffectTask extends AsyncTask<Void, Void, Void> {

        int position = 0;

        public ApplyEffectTask(int pos) {
            position = pos;
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressHUD.show(EditorActivity.this, getResources().getString(R.string.harap_tunggu), true, false, null);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            switch (position) {
                case 0:
                    editingView.drawBitmap(croppedBitmap);
                    break;
                case 1:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 1, 5));
                    break;
                case 2:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 2, 5));
                    break;
                case 3:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 3, 5));
                    break;
                case 4:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 4, 5));
                    break;
                case 5:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 5, 5));
                    break;
                case 6:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 6, 5));
                    break;
                case 7:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 7, 5));
                    break;
                case 8:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 8, 5));
                    break;
                case 9:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 9, 5));
                    break;
                case 10:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 10, 5));
                    break;
                case 11:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 11, 5));
                    break;
                case 12:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 12, 5));
                    break;
                case 13:
                    // The parameter scales with the crop's width: a croppedBitmap 720 pixels wide
                    // gives 720 / 2.0 * 95 / 100 = 342.0, while the thumbnail uses its own width
                    // in the same formula.
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 13, croppedBitmap.getWidth() / 2.0 * 95 / 100));
                    break;
                case 14:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 14, 5));
                    break;
                case 15:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 15, 1.2));
                    break;
                case 16:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 16, 0.6));
                    break;
                case 17:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 17, 5));
                    break;
                case 18:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 18, 5));
                    break;
                case 19:
                    editingView.drawBitmap(BitmapFilter.changeStyle(croppedBitmap, 19, 5));
                    break;
                case 20:
                    editingView.drawBitmap(ImageProcessor.createSepiaToningEffect(croppedBitmap, 1, 255, 70, 0.0));
                    break;
                default:
                    break;
            }
            return null;
        }

        /**
         * Dismisses the overlay that onPreExecute showed; it runs on the UI thread after
         * doInBackground has returned.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
        }
    }

    /**
     * Uploads only when the active session already holds publish_actions. Otherwise it closes the
     * dialog, asks for the permission and uploads nothing on this call.
     */
    public void postImage() {
        // The dialog is shown before the permission check and cannot be cancelled. It is dismissed
        // at once when the permission is absent, and otherwise from the upload callback.
        final ProgressDialog dialog = ProgressDialog.show(this, "Please wait...",
                "Uploading...", true);
        dialog.setCancelable(false);
        if (checkPermissions()) {
            Bitmap img = editingView.getBitmap();
            // Uploads the current canvas rendering straight from memory, so saveImage is not
            // needed first.
            Request uploadRequest = Request.newUploadPhotoRequest(Session
                    .getActiveSession(), img, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    // The upload callback hops to the UI thread before touching the dialog and
                    // showing the toast, which tells a failed upload from a done one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(EditorActivity.this,
                                    response.getError() == null ? "Photo uploaded successfully" : "Photo upload failed", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            // executeAsync returns at once; the dialog stays up until the callback above runs.
            uploadRequest.executeAsync();
            Log.i("postImage", "sampek sini");
        } else {
            Log.i("postImage", "sampek sini2");
            dialog.dismiss();
            requestPermissions();
        }
    }

    /**
     * False when there is no active session; otherwise whether the session's granted permissions
     * include publish_actions.
     */
    public boolean checkPermissions() {
        Session s = Session.getActiveSession();
        if (s != null) {
            return s.getPermissions().contains("publish_actions");
        } else
            return false;
    }

    /**
     * Asks the active session for PERMISSIONS. The answer returns through onActivityResult, which
     * forwards it to the active session. With no session it only logs.
     */
    public void requestPermissions() {
        Session s = Session.getActiveSession();
        if (s != null)
            s.requestNewPublishPermissions(new Session.NewPermissionsRequest(this,
                    PERMISSIONS));
        else
            Log.i("request permission", "sampek sini");
    }

    /**
     * With checkLogin false the dialog shows the first of the two texts, and with true the second;
     * a touch outside closes it.
     */
    private void showErrorMessage(boolean checkLogin) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleText("Oops");
        if (checkLogin != true) {
            dialog.setContentText("Harap simpan terlebih dahulu");
        } else {
            dialog.setContentText("Harap login terlebih dahulu");
        }
        dialog.setConfirmText("OK");
        dialog.show();
    }

    /**
     * An open active session is closed and its token cleared, and a closed one is left as it is.
     * With no active session, a new one is created for context, made active, then closed and
     * cleared, so a closed session is active afterwards.
     */
    @SuppressWarnings("deprecation")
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
     * inputText[0] is the description and inputText[1] the location. The location text goes on the
     * view and into the weather query unmodified; HttpRequest encodes the query's values.
     */
    @Override
    public void onFinishEditDialog(String[] inputText) {
        editingView.setDescribeText(inputText[0]);
        editingView.setLocationText(inputText[1]);
        // Cancels any reply still pending, so only the request for the new location is left
        // running.
        if (httpRequest != null)
            httpRequest.cancelRequest();
        getWeather(inputText[1]);
    }

    /**
     * A null location falls back to a fixed default query string. The request asks for current
     * weather in metric units, so main.getTemp() in onFinish is in degrees Celsius. The reply
     * arrives in onFinish because this activity is the listener.
     */
    private void getWeather(String location) {
        if (location == null) {
            location = "lowokwaru";
        }
        httpRequest = new HttpRequest<>("http://api.openweathermap.org/data/2.5/weather", RequesMode.Get, this, new Weather());
        httpRequest.addParameter("q", location);
        httpRequest.addParameter("units", "metric");
        httpRequest.execute(this);
    }

    /**
     * Cancels a weather request still running when the window goes away.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (httpRequest != null)
            httpRequest.cancelRequest();
    }

    /**
     * A null result leaves the canvas unchanged. The first entry of the weather list supplies the
     * description and the condition id.
     */
    @Override
    public void onFinish(Object object) {
        if (object != null) {
            weather = (Weather) object;
            weather_s = weather.getWeather();
            main = weather.getMain();

            String description = weather_s.get(0).getDescription();
            // The cast truncates toward zero: 27.8 gives "27" and -3.7 gives "-3".
            String temperature = "" + (int) main.getTemp();

            int id = weather_s.get(0).getId();
            editingView.setTemperatureText(temperature);
            editingView.setWeatherText(description);

            // Maps the condition id to a canvas icon. 800, 801, 802 and 803 each have their own;
            // the listed rain ids split into SHOWER_RAIN and HEAVY_RAIN; 200 to 232 give
            // THUNDERSTORM; 600, 601 and 611 to 621 give SNOW; 602 and 622 give HEAVY_SNOW; 701 to
            // 781 give MIST. Any other id, such as 804 or 300, leaves the previous icon.
            if (id == 800) {
                editingView.setBmpWeather(CustomView.CLEAR_SKY);
            } else if (id == 801) {
                editingView.setBmpWeather(CustomView.FEW_CLOUD);
            } else if (id == 802) {
                editingView.setBmpWeather(CustomView.SCATTERED_CLOUD);
            } else if (id == 803) {
                editingView.setBmpWeather(CustomView.BROKEN_CLOUD);
            } else if (id == 500 || id == 501 || id == 520 || id == 521 || id == 531) {
                editingView.setBmpWeather(CustomView.SHOWER_RAIN);
            } else if (id == 502 || id == 503 || id == 504 || id == 511 || id == 522) {
                editingView.setBmpWeather(CustomView.HEAVY_RAIN);
            } else if (id >= 200 && id <= 232) {
                editingView.setBmpWeather(CustomView.THUNDERSTORM);
            } else if (id == 600 || id == 601 || (id >= 611 && id <= 621)) {
                editingView.setBmpWeather(CustomView.SNOW);
            } else if (id == 602 || id == 622) {
                editingView.setBmpWeather(CustomView.HEAVY_SNOW);
            } else if (id >= 701 && id <= 781) {
                editingView.setBmpWeather(CustomView.MIST);
            }


        }
    }

    /**
     * Take a picture from camera
     */
    private void takePicture() {
        // The camera writes the photo to the URI given as EXTRA_OUTPUT; onActivityResult reads
        // nothing from the returned intent for this request, only the file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            // With no camera app the ActivityNotFoundException is only logged, and nothing else
            // happens.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * Open image library
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The chosen picture's content URI arrives in onActivityResult as data.getData() under
        // REQUEST_CODE_GALLERY.
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Sends mFileTemp to the crop screen with a 3:4 aspect, ASPECT_X 3 and ASPECT_Y 4, and SCALE
     * on; the result comes back as REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, true);

        intent.putExtra(CropImage.ASPECT_X, 3);
        intent.putExtra(CropImage.ASPECT_Y, 4);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only bytesRead bytes each time;
     * the caller owns and closes both streams. Example: when each read fills the buffer, a
     * 2500-byte input is written as 1024, 1024 and 452 bytes.
     */
    public void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * The coordinates passed in are only logged; GetAddressTask reads LATITUDE and LONGITUDE from
     * TinyDB instead.
     */
    @Override
    public void finishGetLongLat(double longitude, double latitude) {
        Log.d("Longitude", "" + longitude);
        Log.d("Latitude", "" + latitude);

        new GetAddressTask(this).execute();
    }

    @Override
    public void onFinishTakePhoto(String path) {

    }

    /**
     * Reverse-geocodes the coordinates kept in TinyDB in the background. Then, on the UI thread,
     * it puts locality and country on the canvas, saves the locality as ADDRESS and asks for its
     * weather.
     */
    private class GetAddressTask extends AsyncTask<Void, Void, String[]> {
        Context mContext;

        /**
         * The context given here, the activity, is the one the Geocoder is created with.
         */
        public GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        /**
         * Looks up the address of the stored latitude and longitude.
         *
         * @return the locality and country name of the first address found,
         * or null if no address can be found
         */
        @Override
        protected String[] doInBackground(Void... params) {
            // Get a new geocoding service instance, set for localized addresses.
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

            // A missing key leaves its coordinate at 0, so with neither key stored the lookup is
            // made for 0, 0.
            double latitude = 0;
            double longitude = 0;
            // Create a list to contain the result address
            List<Address> addresses = null;
            if (tinyDB.getString("LATITUDE") != null) {

                latitude = Double.parseDouble(tinyDB.getString("LATITUDE"));

            }
            if (tinyDB.getString("LONGITUDE") != null) {

                longitude = Double.parseDouble(tinyDB.getString("LONGITUDE"));

            }
            // Try to get an address for the current location. Catch I/O or network problems
            try {
                // At most one address is asked for. An IOException, such as one from having no
                // network, or an IllegalArgumentException for an out-of-range coordinate leaves
                // addresses null, and the method returns null.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ignored) {
            } catch (IllegalArgumentException ignored) {
            }

            // An empty list is treated like no answer and also returns null.
            if (addresses != null && addresses.size() > 0) {
                // Get the first address
                Address address = addresses.get(0);
                // getLocality and getCountryName may each return null when the address lacks that
                // part.
                return new String[]{address.getLocality(), address.getCountryName()};
            } else {
                return null;
            }
        }

        /**
         * Shows the found address and requests the weather for it.
         */
        @Override
        protected void onPostExecute(String[] address) {
            // A null result from doInBackground shows nothing and requests no weather.
            if (address != null) {
                try {
                    // Names longer than 18 characters keep only the first 18; a 25-character name,
                    // for example, keeps characters 0 to 17. A null locality makes length() throw,
                    // and the catch turns that into a log line with nothing shown.
                    if (address[0].length() > 18) {
                        address[0] = address[0].substring(0, 18);
                    }
                    // A null country leaves the canvas's country text as it was.
                    if (address[1] != null)
                        editingView.setCountryText(address[1]);
                    editingView.setLocationText(address[0]);
                    tinyDB.putString("ADDRESS", address[0]);
                    // The same shortened locality is sent as the weather query.
                    getWeather(address[0]);
                } catch (Exception e) {
                    Log.d("Getaddresstask", "" + e.getMessage());
                }
            }
        }
    }

}
