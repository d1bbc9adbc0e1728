/*
 * Gets a photo for a report, either from a live camera preview or from the gallery, and hands its
 * path back to the screen stored in the static activity field. Gallery picks are copied into
 * mFileTemp and sent to the crop screen; the crop result and a finished camera capture both save
 * the path of mFileTemp to TinyDB under IMAGE_SOURCE_URI, open EditorActivity when IS_PROMOTE is
 * set, call onFinishTakePicture and close. Flash and front-camera buttons drive the CameraCustom
 * preview directly. The static field has to be set before this activity starts.
 */
package com.alvonix.momento.laporActivity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvonix.momento.PromosiActivity.EditorActivity;
import com.alvonix.momento.component.CameraCustom;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.staticvariable.StaticVariable;
import com.alvonix.socabandung.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives capture results from CameraCustom through onFinishTakePhoto, and gallery and crop
 * results through onActivityResult.
 */
public class CameraActivity extends Activity implements CameraCustom.OnFinishTakePhoto {
    public static final String TAG = "CameraActivity";

    CameraCustom cameraPreview;
    ImageView btnFlash, btnSwitchCamera, btnGallery, btnCamera;
    TinyDB tinyDB;
    OnFinishTakePicture finishTakePicture;
    /**
     * Set by the caller before this activity starts; onCreate copies it into finishTakePicture and
     * closes the activity when it is null.
     */
    public static LaporActivity activity;

    /**
     * Indexed together with flashParameter by flashStatsPos: off, auto, on.
     */
    int[]flashStats = {R.drawable.icon_top_flash_off, R.drawable.icon_top_flash_auto, R.drawable.icon_top_flash_on};
    int flashStatsPos = 0;
    String[] flashParameter = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON};

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    public static final int REQUEST_CODE_GALLERY      = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE   = 0x3;

    private File mFileTemp;
    boolean isPromote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        tinyDB  = new TinyDB(this);
        isPromote = tinyDB.getBoolean("IS_PROMOTE");
        // finish() only asks for the activity to close, so the rest of onCreate still runs and
        // finishTakePicture is then null.
        if(activity == null){
            finish();
        }
        finishTakePicture = activity;

        cameraPreview = (CameraCustom) findViewById(R.id.cameraPreview);
        btnFlash = (ImageView) findViewById(R.id.btnFlash);
        btnSwitchCamera = (ImageView) findViewById(R.id.btnSwitchCamera);
        btnGallery = (ImageView) findViewById(R.id.btnGallery);
        btnCamera = (ImageView) findViewById(R.id.btnCamera);

        // Creates the directory and any missing parents; an existing one is left as is.
        File newDir = new File(StaticVariable.DIRECTORY);
        newDir.mkdirs();

        if(!cameraPreview.isFlashAvailable(this)){
            btnFlash.setVisibility(View.GONE);
        }

        if(!cameraPreview.isFrontCameraAvailable()){
            btnSwitchCamera.setVisibility(View.GONE);
        }

        btnFlash.setImageResource(flashStats[flashStatsPos]);
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the three modes: position 2 goes to 3, which wraps to 0, flash
                // off.
                flashStatsPos++;
                if (flashStatsPos >= flashStats.length) {
                    flashStatsPos = 0;
                }
                btnFlash.setImageResource(flashStats[flashStatsPos]);
                cameraPreview.setFlash(flashParameter[flashStatsPos]);
            }
        });

        btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.switchCamera(CameraActivity.this);
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.captureImage();
            }
        });


        // The temp file goes to external storage when it is mounted, otherwise to the app's
        // private files directory.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Any result other than OK, such as backing out of the gallery or crop screen, closes this
        // activity.
        if ( resultCode != RESULT_OK ) {
            finish();
        }else {

            switch ( requestCode ) {
                case REQUEST_CODE_GALLERY:
                    // The picked image is copied into mFileTemp because the crop screen is
                    // given a file path, not a content URI. Both streams close even when the
                    // copy fails.
                    try (InputStream inputStream = getContentResolver().openInputStream( data.getData() );
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        copyStream( inputStream, fileOutputStream );
                        // IS_CAMERA false marks the image as coming from the gallery.
                        tinyDB.putBoolean("IS_CAMERA", false);
                        startCropImage();
                    } catch ( Exception e ) {
                        Log.e(TAG, "Error while creating temp file", e);
                        Toast.makeText(this, "Gagal membuka gambar", Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    // The crop screen is given mFileTemp, the same file a gallery pick is copied
                    // to.
                    tinyDB.putBoolean("IS_CAMERA", true);
                    startCropImage();
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    String path = data.getStringExtra( CropImage.IMAGE_PATH );
                    // A crop that returns no path leaves this activity open.
                    if (path == null) {
                        return;
                    }else {
                        tinyDB.putString("IMAGE_SOURCE_URI", mFileTemp.getPath());
                        // In promote mode the editor opens first; the caller is still notified and
                        // this activity closes.
                        if(isPromote){
                            Intent intent = new Intent(CameraActivity.this, EditorActivity.class);
                            startActivity(intent);
                        }
                        finishTakePicture.onFinishTakePicture(mFileTemp.getPath());
                        overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        finish();
                    }
                    break;

                default:
                    break;
            }
            // Reached only for OK results; the non-OK branch skips it.
            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    private void openGallery() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Sends mFileTemp to the crop screen with a 3:4 aspect in promote mode and 1:1 otherwise.
     */
    private void startCropImage() {
        int ratioX, ratioY;

        if(isPromote){
            ratioX = 3;
            ratioY = 4;
        }else {
            ratioX = 1;
            ratioY = 1;
        }
        Intent intent = new Intent(CameraActivity.this, CropImage.class);
        intent.putExtra( CropImage.IMAGE_PATH, mFileTemp.getPath() );
        intent.putExtra( "scale", true );
        intent.putExtra( "aspectX", ratioX );
        intent.putExtra( "aspectY", ratioY );
        startActivityForResult( intent, REQUEST_CODE_CROP_IMAGE );

    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte image takes writes of 1024,
     * 1024 and 452. The streams are left open for the caller to close.
     */
    public void copyStream( InputStream input, OutputStream output ) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ( true ) {
            bytesRead = input.read(buffer);
            if ( bytesRead == -1 )
                break;
            output.write( buffer, 0, bytesRead );
        }
    }

    @Override
    public void onFinishTakePhoto(String path) {
        if(path != null){
            tinyDB.putString("IMAGE_SOURCE_URI", mFileTemp.getPath());
            if(isPromote){
                Intent intent = new Intent(CameraActivity.this, EditorActivity.class);
                startActivity(intent);
            }
            finishTakePicture.onFinishTakePicture(mFileTemp.getPath());
            overridePendingTransition(R.anim.open_next, R.anim.close_main);
            finish();
        }
    }

    /**
     * Implemented by the screen stored in the static activity field to receive the final image
     * path.
     */
    public interface OnFinishTakePicture {
        void onFinishTakePicture(String path);
    }
}
