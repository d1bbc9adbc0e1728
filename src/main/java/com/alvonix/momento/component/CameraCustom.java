/*
 * Drives the android.hardware.Camera API behind a SurfaceView, and the holder callback ties the
 * camera's life to the surface. When the surface appears, the camera numbered cameraId is opened
 * with an orientation that matches the screen; when the surface goes, the camera is released. Only
 * one Camera is held at a time in the camera field, and switchCamera and surfaceDestroyed both go
 * through releaseCamera before anything opens a camera again. captureImage works asynchronously:
 * the picture callback writes the JPEG bytes, restarts the preview and then calls finishTakePhoto.
 * The hosting context must be an Activity, because surfaceCreated casts it to one.
 */
package com.alvonix.momento.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview on a SurfaceView. The camera is opened when the surface is created and released
 * when it is destroyed. A capture is written to temp_photo.jpg (external storage when mounted,
 * else the files dir, as CameraActivity does) and handed to the context's onFinishTakePhoto when
 * the context implements OnFinishTakePhoto; the path is null when the capture failed.
 */
public class CameraCustom extends SurfaceView implements SurfaceHolder.Callback {
	public static final String TAG = "CameraCustom";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	Camera camera;
	/**
	 * Index of the camera in use, from 0 up to Camera.getNumberOfCameras() - 1. It starts at 0,
	 * and only switchCamera changes it.
	 */
	int cameraId = 0;
	OnFinishTakePhoto onFinishTakePhoto;

	public CameraCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A listener is registered only when the context implements the callback; with any other
		// context, captures finish without telling anyone.
		if (context instanceof OnFinishTakePhoto) {
			onFinishTakePhoto = (OnFinishTakePhoto) context;
		}
		getHolder().addCallback(this);
	}

	public boolean isFlashAvailable(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public boolean isFrontCameraAvailable() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	public void setFlash(String flashMode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * Closes the camera in use and opens the next one (back to front and round again).
	 */
	public void switchCamera(Activity activity) {
		releaseCamera();
		// Wraps round: with two cameras the index goes 0, 1, 0.
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		openCamera(activity);
	}

	public void captureImage() {
		if (camera == null) {
			// Even with no open camera the listener still gets its callback, with a null path.
			finishTakePhoto(null);
			return;
		}
		// Only the JPEG callback is passed; the shutter and raw callbacks are null, so data below
		// holds the compressed image.
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File file;
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					file = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
				} else {
					file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
				}
				// The path stays null if the write fails, and that null is how the listener tells
				// a failed capture from a good one.
				String path = null;
				try {
					FileOutputStream outputStream = new FileOutputStream(file);
					outputStream.write(data);
					outputStream.close();
					path = file.getPath();
				} catch (IOException e) {
					Log.e(TAG, "cannot write photo", e);
				}
				// takePicture stops the preview
				camera.startPreview();
				finishTakePhoto(path);
			}
		});
	}

	void finishTakePhoto(String path) {
		if (onFinishTakePhoto != null) {
			onFinishTakePhoto.onFinishTakePhoto(path);
		}
	}

	void openCamera(Activity activity) {
		camera = Camera.open(cameraId);
		// The orientation is set before the preview starts, so the first frames are already
		// upright.
		camera.setDisplayOrientation(getDisplayOrientation(activity));
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "cannot start preview", e);
		}
	}

	void releaseCamera() {
		// The null check makes a second call harmless, for example switchCamera after
		// surfaceDestroyed.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Cleared so that captureImage and setFlash can see there is no open camera.
			camera = null;
		}
	}

	/**
	 * The rotation that shows the preview upright for the screen's current rotation.
	 */
	int getDisplayOrientation(Activity activity) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		// Front camera example: sensor orientation 270 with the screen at rotation 0 gives (270 +
		// 0) % 360 = 270, then (360 - 270) % 360 = 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// the front camera's preview is mirrored
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Back camera example: sensor orientation 90 with the screen at rotation 90 gives (90 - 90
		// + 360) % 360 = 0; with the screen upright it gives 90.
		return (info.orientation - degrees + 360) % 360;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera((Activity) getContext());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public interface OnFinishTakePhoto {
		void onFinishTakePhoto(String path);
	}
}
