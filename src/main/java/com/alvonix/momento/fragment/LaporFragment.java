/*
 * Lets the user compose and publish a report with a picture, a category, a place and a public or
 * private setting. A picture comes from the camera or the gallery, is cropped into one shared temp
 * file, and its path is kept in TinyDB so onResume can show it. Publishing is a chain of four
 * requests (token, image upload, moment post, report add), and onFinish routes each response by
 * the flags that the step before it set. The location text comes either from geocoding the
 * coordinates stored in TinyDB or from a Foursquare pick, and the ADDRESS_TEMP key decides which
 * of the two wins.
 */
package com.alvonix.momento.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.popupmenu.ActionItem;
import com.alvonix.lib.popupmenu.QuickAction;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.PromosiActivity.LoginSocaActivity;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.SetBitmap;
import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.laporActivity.DoodleActivity;
import com.alvonix.momento.laporActivity.FoursquareActivity;
import com.alvonix.momento.laporActivity.LaporActivity;
import com.alvonix.momento.location.GetLocation;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.PostMoment;
import com.alvonix.momento.model.Upload;
import com.alvonix.momento.model.lapor.Data;
import com.alvonix.momento.model.lapor.Lapor;
import com.alvonix.momento.staticvariable.StaticVariable;
import com.alvonix.socabandung.InternalStorageContentProvider;
import com.alvonix.socabandung.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the category dialog, for every HttpRequest response, for location fixes
 * and for Foursquare picks, so all of their callbacks land on the UI state held here.
 */
public class LaporFragment extends Fragment implements KategoriFragment.KategoriListener, RequestListener,
		GetLocation.OnFinishGetLongLat, FoursquareActivity.FoursquareListener {

	// initial variable
	String pathSource = null;
	/**
	 * Static, so its value is shared by every instance; when true, onResume puts the geocoded
	 * address saved under ADDRESS_LAPOR back into txtLokasi.
	 */
	public static boolean isFinishGetAddress = false;

	/**
	 * Made with this fragment as its listener, so a location fix arrives in finishGetLongLat.
	 */
	private GetLocation getLocation;
	ActionItem profileItem;
	/**
	 * Sent as publish_status; it is "public" or "private" and always matches the toggle that is
	 * activated.
	 */
	String status = "public";
	EditText editKeterangan;
	QuickAction actionOption;
	Button btnPublikasikan;
	RelativeLayout btnLokasi, btnKategori;
	TextView btnPribadi, btnPublik, txtKeterangan, txtKategori, txtLokasi;
	TinyDB tinyDB;
	ImageView imgLapor, btnEdit;
	private View view;
	Fonts fonts;

	/**
	 * Kept as fields so the 30-second publish timer can cancel whichever of the four requests has
	 * been created.
	 */
	HttpRequest<GetToken> httpRequestToken = null;
	HttpRequest<PostMoment> httpRequestPost = null;
	HttpRequest<Lapor> httpRequestLapor = null;
	GetToken getToken;
	Upload upload;
	PostMoment postMoment;
	Lapor lapor;
	/**
	 * The id the moment post returns, sent as moment_id in the report-add request that follows it.
	 */
	Double momentId;

	HttpRequest<Upload> httpRequestUpload = null;
	String TOKEN_STATUS = "";
	/**
	 * These three flags and the order they are set in tell onFinish which request a response
	 * belongs to: all false means token, token only means upload, token and upload mean moment
	 * post, all three mean report add.
	 */
	boolean isFinishGetToken = false;
	boolean isFinishUpload = false;
	boolean isFinishPostMoment = false;
	/**
	 * The URL the upload step returns, sent as image_url in the moment post.
	 */
	String imageUrl = "";
	GetAddressTask addressTask;
	/**
	 * Set true only when the report-add response arrives; if it is still false when the publish
	 * timer fires, the round counts as failed.
	 */
	boolean isFinished = false;
	/**
	 * Starts as a connection error text and is replaced by the server message of any step that
	 * answers with a code other than "200"; it is shown only by the publish timer.
	 */
	String errorMessage;
	/**
	 * Gates doodling and publishing; set by a finished crop or by a stored picture path in
	 * onResume, and cleared when that file cannot be read.
	 */
	boolean isHasPicture = false;

	String email, telpon, namaDepan, namaBelakang;

	/**
	 * Let onActivityResult tell apart the gallery, camera and crop results.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	/**
	 * One file name is reused for the gallery copy, the camera output and the crop, so each new
	 * picture overwrites the last.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	public static final String TAG = "FragmentLapor";
	/**
	 * Set in onCreateView; it must exist before takePicture, startCropImage or onActivityResult
	 * use it.
	 */
	private File mFileTemp;
	private Bitmap bitmapSource;
	boolean isCamera;
	/**
	 * Cleared by getLongLat and set by GetAddressTask.onPostExecute; the location timer reads it
	 * to decide whether to report a failure.
	 */
	boolean isAddressTaskFinished = false;

	// <---------- ON CREATE FRAGMENT VIEW ----------->
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Wires up the views and listeners, loads the user fields from TinyDB, asks the user to
		// turn location on if it is off, and picks the temp photo file.
		fonts = new Fonts(getActivity());
		tinyDB = new TinyDB(getActivity());
		laporActivity = (LaporActivity) getActivity();

		view = inflater.inflate(R.layout.fragment_lapor, container, false);

		imgLapor = (ImageView) view.findViewById(R.id.imgLapor);

		btnEdit = (ImageView) view.findViewById(R.id.btnEdit);

		btnLokasi = (RelativeLayout) view.findViewById(R.id.btnLokasi);
		btnKategori = (RelativeLayout) view.findViewById(R.id.btnKategori);
		btnPublikasikan = (Button) view.findViewById(R.id.btnPublikasikan);

		txtKeterangan = (TextView) view.findViewById(R.id.txtKeterangan);
		editKeterangan = (EditText) view.findViewById(R.id.editKeterangan);
		txtKategori = (TextView) view.findViewById(R.id.txtKategori);
		txtLokasi = (TextView) view.findViewById(R.id.txtLokasi);

		btnPribadi = (TextView) view.findViewById(R.id.btnPribadi);
		btnPublik = (TextView) view.findViewById(R.id.btnPublik);

		// getting user data
		email = tinyDB.getString("EMAIL");
		telpon = tinyDB.getString("NOTELPON");
		namaDepan = tinyDB.getString("NAMADEPAN");
		namaBelakang = tinyDB.getString("NAMABELAKANG");

		// The description always starts from this hashtag; the text saved in onPause is not put
		// back here.
		editKeterangan.setText("#SocaBdg");

		setupOption();

		// The location check runs each time the view is created; refusing only closes the dialog,
		// and the screen stays usable.
		getLocation = new GetLocation(getActivity(), this);
		if (!getLocation.isLOcationEnabled()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_location), Toast.LENGTH_LONG).show();
			final SweetAlertDialog gpsDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
			gpsDialog.setCancelable(false);
			gpsDialog.setTitleText("Warning");
			gpsDialog.setContentText("Harap aktifkan gps anda");
			gpsDialog.setConfirmText("Ya");
			gpsDialog.setCancelText("Tidak");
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

		txtKeterangan.setTypeface(fonts.ChampagneAndLimousines());
		btnPublikasikan.setTypeface(fonts.ChampagneAndLimousines());
		editKeterangan.setTypeface(fonts.ChampagneAndLimousines());
		txtKategori.setTypeface(fonts.ChampagneAndLimousines());
		txtLokasi.setTypeface(fonts.ChampagneAndLimousines());
		btnPribadi.setTypeface(fonts.ChampagneAndLimousines());
		btnPublik.setTypeface(fonts.ChampagneAndLimousines());
		// The public toggle starts selected and activated so that it agrees with the default
		// status "public".
		btnPublik.setSelected(true);
		txtLokasi.setSelected(true);

		// check is the picture taken in camera or in gallery
		isCamera = tinyDB.getBoolean("IS_CAMERA");

		errorMessage = "Terdapat permasalah pada koneksi, harap coba lagi.";

		btnPublik.setActivated(true);
		btnPribadi.setActivated(false);

		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Doodling edits the stored picture, so without one the user only gets a toast.
				if (isHasPicture) {
					Intent intent = new Intent(getActivity(), DoodleActivity.class);
					getActivity().startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "Harap ambil gambar terlebih dahulu", Toast.LENGTH_LONG).show();
				}
			}
		});

		imgLapor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionOption.show(v);
			}
		});

		// The two toggles act as a pair: a tap selects and activates one, clears the other, and
		// sets the status that getJsonMoment sends.
		btnPribadi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				btnPublik.setActivated(false);
				btnPribadi.setActivated(true);
				btnPublik.setSelected(false);
				status = "private";
			}
		});

		btnPublik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				btnPublik.setActivated(true);
				btnPribadi.setActivated(false);
				btnPribadi.setSelected(false);
				status = "public";
			}
		});

		btnLokasi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseLocationFragment dialog = ChooseLocationFragment.newInstance(getActivity(), LaporFragment.this);
				dialog.show(getFragmentManager(), "Location");
			}
		});

		btnKategori.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KategoriFragment dialog = KategoriFragment.newInstance(getActivity(), LaporFragment.this);
				dialog.show(getFragmentManager(), "Kategori");
			}
		});

		// A tap with a picture and a login starts the request chain and a 30-second timer; a tap
		// without a login opens the login screen instead.
		btnPublikasikan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A publish still under way (its dialog is up) is not started a second time.
				if (progressDialog != null && progressDialog.isShowing()) {
					return;
				}

				if (isHasPicture) {
					if (tinyDB.getBoolean("IS_LOGGED")) {

						// getToken creates the new progressDialog, so it has to run before the
						// dialog is captured on the next line.
						getToken();
						// This round's dialog: the timer leaves a later round alone.
						final ProgressHUD roundDialog = progressDialog;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// If the chain is still unfinished after 30 s, the timer dismisses
								// the dialog, shows the latest errorMessage and cancels every
								// request created so far; a step that failed earlier leaves the
								// dialog up until this point.
								if (!isFinished && roundDialog == progressDialog) {
									progressDialog.dismiss();
									showErrorMessage();
									if (httpRequestPost != null) {
										httpRequestPost.cancelRequest();
									}
									if (httpRequestToken != null) {
										httpRequestToken.cancelRequest();
									}
									if (httpRequestUpload != null) {
										httpRequestUpload.cancelRequest();
									}
									if (httpRequestLapor != null) {
										httpRequestLapor.cancelRequest();
									}
								}
							}
						}, 30000);
					} else {
						Toast.makeText(getActivity(), "Harap login terlebih dahulu", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getActivity(), LoginSocaActivity.class);
						startActivity(intent);
					}
				} else {
					Toast.makeText(getActivity(), "Harap ambil gambar terlebih dahulu", Toast.LENGTH_LONG).show();
				}
			}
		});

		// The temp file goes to the external storage root when it is mounted and to the app's
		// internal files directory otherwise; takePicture makes the same check to choose its
		// output URI.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		else
			mFileTemp = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the draft description in TinyDB under DESCRIPTION_TEMP.
		tinyDB.putString("DESCRIPTION_TEMP", editKeterangan.getText().toString());
		// A cancelled AsyncTask never reaches onPostExecute, so a geocode still running cannot
		// write into txtLokasi while the fragment is paused.
		if (addressTask != null) {
			addressTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null path means a crop has finished at some point, possibly in an earlier screen,
		// and the picture is loaded from that file.
		pathSource = tinyDB.getString("IMAGE_SOURCE_URI");
		if (pathSource != null) {
			isHasPicture = true;
			// The decode is sized by imgLapor's current width and height, so it runs after a 400
			// ms delay instead of at once.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {

						bitmapSource = SetBitmap.decodeSampledBitmapFromFile(pathSource, imgLapor.getWidth(),
								imgLapor.getHeight());

						// The height is passed before the width, in the order that
						// scaleCenterCrop's parameters take.
						Bitmap bitmapDest = StaticVariable.scaleCenterCrop(bitmapSource, imgLapor.getHeight(),
								imgLapor.getWidth());

						imgLapor.setImageBitmap(bitmapDest);
					} catch (IOException e) {
						// The stored picture is gone or unreadable: there is none to publish.
						isHasPicture = false;
					} catch (Exception e) {
					}
				}
			}, 400);
		}
		// Only a geocoded address is restored here; a Foursquare pick clears the flag, so that
		// address is not overwritten.
		if (isFinishGetAddress) {
			txtLokasi.setText(tinyDB.getString("ADDRESS_LAPOR"));
		}
	}

	/**
	 * Starts a new publish round: it clears the stage flags so that the first response is read as
	 * the token, sends the API key as a JSON body, and shows the dialog that marks the round as
	 * busy.
	 */
	private void getToken() {

		isFinished = false;
		isFinishGetToken = false;
		isFinishPostMoment = false;
		TOKEN_STATUS = "";
		// The request is sent before progressDialog is replaced, so the dialog field changes right
		// after the call starts.
		httpRequestToken = new HttpRequest<GetToken>("https://services.example/socaservices.svc/getToken",
				RequesMode.Post, LaporFragment.this, new GetToken());
		httpRequestToken.executeSoca(getActivity(), "{\"key\":\"" + getResources().getString(R.string.soca_api_key)
				+ "\"}");
		progressDialog = ProgressHUD.show(getActivity(), getResources().getString(R.string.harap_tunggu), true, false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

	/**
	 * Second step: it marks the token as done before sending, so the next response is read as an
	 * Upload, and posts the picture file at pathSource as the "data" part.
	 */
	private void upload() {
		isFinishGetToken = true;
		isFinishUpload = false;
		httpRequestUpload = new HttpRequest<Upload>("https://services.example/socaservices.svc/moment/upload_image",
				RequesMode.Post, LaporFragment.this, new Upload());
		httpRequestUpload.addParameterImage("data", pathSource);
		httpRequestUpload.Upload(getActivity());
	}

	/**
	 * Builds the moment body: the token stored by the first step, the image URL from the upload,
	 * and the category, place text and status taken from the current UI.
	 */
	private String getJsonMoment() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("token", tinyDB.getString("TOKEN"));
		JSONObject jsonData = new JSONObject();
		jsonData.put("descriptions", editKeterangan.getText().toString());
		jsonData.put("image_url", imageUrl);
		jsonData.put("moment_type", txtKategori.getText().toString());
		// The coordinates are sent only when TinyDB holds them; a stored value that is not a
		// number makes parseDouble throw, so the JSON is never sent.
		if (tinyDB.getString("LATITUDE") != null) {
			jsonData.put("latitude", Double.parseDouble(tinyDB.getString("LATITUDE")));
		}
		if (tinyDB.getString("LONGITUDE") != null) {
			jsonData.put("longitude", Double.parseDouble(tinyDB.getString("LONGITUDE")));
		}
		jsonData.put("place_name", txtLokasi.getText().toString());
		// The sticker is always the fixed value "Macet", whatever the user chose.
		jsonData.put("sticker", "Macet");
		jsonData.put("user_id", tinyDB.getDouble("ID"));
		jsonData.put("publish_status", status);

		jsonObject.put("data", jsonData);

		return jsonObject.toString();
	}

	/**
	 * Third step: it marks the upload as done so that the next response is read as a PostMoment;
	 * if the JSON cannot be built, nothing is sent and the timer reports the failure.
	 */
	private void postMoment() {
		isFinishUpload = true;
		isFinishPostMoment = false;

		httpRequestPost = new HttpRequest<PostMoment>("https://services.example/socaservices.svc/moment/post",
				RequesMode.Post, LaporFragment.this, new PostMoment());
		try {
			httpRequestPost.executeSoca(getActivity(), getJsonMoment());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addLapor() {
		// Last step: with all three flags set, the next response is read as the report-add result.
		isFinishPostMoment = true;

		httpRequestLapor = new HttpRequest<Lapor>("https://services.example/socaservices.svc/lapor/add",
				RequesMode.Post, LaporFragment.this, new Lapor());
		try {
			httpRequestLapor.executeSoca(getActivity(), getJsonLapor());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the report body from the user data in TinyDB, the description text and the momentId
	 * from the moment step.
	 */
	private String getJsonLapor() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		jsonObject.put("token", tinyDB.getString("TOKEN"));
		jsonObject.put("email", tinyDB.getString("EMAIL"));
		jsonObject.put("telpon", tinyDB.getString("NOTELPON"));
		jsonObject.put("namadepan", tinyDB.getString("NAMADEPAN"));
		jsonObject.put("namabelakang", tinyDB.getString("NAMABELAKANG"));
		jsonObject.put("isi", editKeterangan.getText().toString());
		jsonObject.put("user_id", tinyDB.getDouble("ID"));
		jsonObject.put("moment_id", momentId);
		// lampiran is always sent as an empty array.
		jsonObject.put("lampiran", jsonArray);

		return jsonObject.toString();
	}

	LaporActivity laporActivity;

	/**
	 * Drives the publish chain: each successful "200" response stores its value and starts the
	 * next request, while a failure only records the server message.
	 */
	@Override
	public void onFinish(Object result) {
		// A null result is ignored, and the dialog stays up until the 30-second timer handles it.
		if (result != null) {
			if (isFinishGetToken) {
				if (isFinishUpload) {
					// If the moment post succeeds with, for example, id 42, momentId becomes 42
					// and addLapor sends it as moment_id.
					if (!isFinishPostMoment) {
						postMoment = (PostMoment) result;
						if (postMoment.getCode().equals("200")) {
							momentId = postMoment.getId();
							Log.d("moment", postMoment.getMessage());
							addLapor();
						} else {
							errorMessage = postMoment.getMessage();
						}
					} else {
						progressDialog.dismiss();
						isFinished = true;
						lapor = (Lapor) result;
						Data data = lapor.getData();
						Log.d("code", lapor.getCode());
						// With code "7700" the user stays on this screen with the server's
						// message. Any other code returns to home and shows the message there.
						if (lapor.getCode().equals("7700")) {
							Toast.makeText(getActivity(), "" + data.getAddlaporPesan(), Toast.LENGTH_SHORT).show();
						} else {
							laporActivity.returnToHomeFromLapor(data.getAddlaporPesan());
						}
					}
				} else {
					// The upload URL is saved in imageUrl before postMoment runs, because
					// getJsonMoment reads it there.
					upload = (Upload) result;
					if (upload.getCode().equals("200")) {
						Log.d("upload", upload.getMessage());
						imageUrl = upload.getUrl();
						postMoment();
					} else {
						errorMessage = upload.getMessage();
					}
				}
			} else {
				// The token goes into TinyDB because both JSON builders read it from there rather
				// than from this object.
				getToken = (GetToken) result;
				if (getToken.getCode().equals("200")) {
					TOKEN_STATUS = getToken.getCode();
					tinyDB.putString("TOKEN", getToken.getToken());
					Log.d("Token", getToken.getMessage());
					upload();
				} else {
					errorMessage = getToken.getMessage();
				}
			}
		}
	}

	/**
	 * The chosen text is also what getJsonMoment sends as moment_type.
	 */
	@Override
	public void onFinishPickKategori(String kategori) {
		tinyDB.putString("KATEGORI_SELECTED", kategori);
		txtKategori.setText(kategori);
	}

	void showErrorMessage() {
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Holds the publish dialog of the latest round; while it is showing, the publish button does
	 * nothing.
	 */
	ProgressHUD progressDialog;

	SweetAlertDialog dialog;

	// setup quick action option refer to QuickAction lib
	void setupOption() {
		// The handler checks the action ids 1, 2 and 3 for doodle, camera and gallery, not the
		// menu position.
		actionOption = new QuickAction(getActivity(), QuickAction.VERTICAL);
		ActionItem doodleItem = new ActionItem(1, "Doodle", getResources().getDrawable(R.drawable.icon_bottom_edit));
		ActionItem cameraItem = new ActionItem(2, "Camera", getResources().getDrawable(R.drawable.icon_option_camera));
		ActionItem galeryItem = new ActionItem(3, "Galery", getResources().getDrawable(R.drawable.icon_option_gallery));
		actionOption.addActionItem(doodleItem);
		actionOption.addActionItem(cameraItem);
		actionOption.addActionItem(galeryItem);
		actionOption.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == 1) {
					if (isHasPicture) {
						Intent intent = new Intent(getActivity(), DoodleActivity.class);
						getActivity().startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "Harap ambil gambar terlebih dahulu", Toast.LENGTH_LONG).show();
					}
				}

				else if (actionId == 2) {
					takePicture();
				} else if (actionId == 3) {
					openGallery();
				}
			}
		});
	}

	/**
	 * Asks the camera to write straight into the temp file, or through the internal content
	 * provider when there is no external storage, so the crop that follows reads from the same
	 * place.
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				// no external storage: let the camera write through the internal content provider
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "cannot take picture", e);
		}
	}

	/**
	 * The picked image is copied into the temp file in onActivityResult before cropping.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * Crops the temp file in place to a 1:1 ratio; its result comes back with
	 * REQUEST_CODE_CROP_IMAGE.
	 */
	private void startCropImage() {
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 1);
		intent.putExtra(CropImage.ASPECT_Y, 1);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Copies until read returns -1, in chunks of at most 1024 bytes: a 2500-byte image, for
	 * instance, could arrive as 1024, 1024 and 452. It does not close either stream.
	 */
	public void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_GALLERY:
				try {
					InputStream inputStream;
					// A gallery pick returns a content URI, which is copied byte for byte into
					// mFileTemp so the cropper can work on a plain file path.
					inputStream = getActivity().getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream;
					fileOutputStream = new FileOutputStream(mFileTemp);

					try {
						copyStream(inputStream, fileOutputStream);
					} finally {
						fileOutputStream.close();
						inputStream.close();
					}

					// Any failure in opening or copying is logged, and no crop is started.
					tinyDB.putBoolean("IS_CAMERA", false);
					startCropImage();

				} catch (Exception e) {
					Log.e(TAG, "Error while creating temp file", e);
				}
				break;

			// The camera has already written into the temp file, so the crop can start at once.
			case REQUEST_CODE_TAKE_PICTURE:
				tinyDB.putBoolean("IS_CAMERA", true);
				startCropImage();
				break;

			case REQUEST_CODE_CROP_IMAGE:
				// A crop result with no path returns early, without marking a picture and without
				// calling super.
				String path = data.getStringExtra(CropImage.IMAGE_PATH);
				if (path == null) {
					return;
				}
				isHasPicture = true;
				// mFileTemp's own path is stored rather than the returned one; onResume reads it
				// back to show the picture.
				tinyDB.putString("IMAGE_SOURCE_URI", mFileTemp.getPath());
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * The wait dialog of a location lookup, separate from the publish dialog.
	 */
	ProgressHUD progressHUD;

	/**
	 * Starts a new location lookup; the coordinates arrive in finishGetLongLat, which then starts
	 * the geocode.
	 */
	public void getLongLat() {
		// Clearing ADDRESS_TEMP lets finishGetLongLat start a geocode, unless a Foursquare pick
		// sets it again first.
		tinyDB.putString("ADDRESS_TEMP", null);
		isAddressTaskFinished = false;

		// show progress dialog waiting get location
		getLocation = new GetLocation(getActivity(), this);
		progressHUD = ProgressHUD.show(getActivity(), "Harap tunggu", true, false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

		// If the lookup is still unfinished after 30 s, the dialog is dismissed and a failure
		// toast appears; a geocode cancelled in onPause or by a Foursquare pick never sets the
		// flag, so that also ends in the toast.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isAddressTaskFinished is set when the address task finishes, even when it finds no address.
				// In that case this toast is not shown.
				if (!isAddressTaskFinished) {
					progressHUD.dismiss();
					Toast.makeText(getActivity(), "Tidak dapat menemukan lokasi anda", Toast.LENGTH_LONG).show();
				}
			}
		}, 30000);
	}

	@Override
	public void finishGetLongLat(double longitude, double latitude) {
		// The coordinates passed in are not used; GetAddressTask reads LATITUDE and LONGITUDE from
		// TinyDB instead.
		if (tinyDB.getString("ADDRESS_TEMP") == null) {
			// get location name with long lat
			addressTask = new GetAddressTask();
			addressTask.execute();
		}
	}

	/**
	 * The geocode is cancelled so that it does not touch views after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (addressTask != null) {
			addressTask.cancel(true);
		}
	}

	/**
	 * Reverse-geocodes the stored coordinates into a street line and a "locality-country" line off
	 * the UI thread, then shows them in txtLokasi.
	 */
	private class GetAddressTask extends AsyncTask<Void, Void, String[]> {
		public GetAddressTask() {
		}

		@Override
		protected String[] doInBackground(Void... voids) {
			try {
				Geocoder geocoder;
				List<Address> addresses;
				geocoder = new Geocoder(getActivity(), Locale.getDefault());

				// A missing coordinate stays at 0.0, so the geocoder is still called with that
				// value.
				double latitude = 0.0, longitude = 0.0;

				if (tinyDB.getString("LATITUDE") != null) {
					latitude = Double.parseDouble(tinyDB.getString("LATITUDE"));
				}

				if (tinyDB.getString("LONGITUDE") != null) {
					longitude = Double.parseDouble(tinyDB.getString("LONGITUDE"));
				}

				addresses = null;
				try {
					// Only the first match is asked for; I/O errors and out-of-range coordinates
					// leave addresses null, and the task then returns null.
					addresses = geocoder.getFromLocation(latitude, longitude, 1);
				} catch (IOException ioException) {
					// Catch network or other I/O problems.
				} catch (IllegalArgumentException illegalArgumentException) {
					// Catch invalid latitude or longitude values.
				}

				// Handle case where no address was found.
				if (addresses == null || addresses.size() == 0) {
					return null;
				} else {
					Address address = addresses.get(0);
					String[] result = new String[2];
					result[0] = address.getAddressLine(0);
					// With a locality of "Bandung" and a country of "Indonesia", result[1] becomes
					// "Bandung-Indonesia"; with no locality it is just the country name.
					String locality = "";
					if (address.getLocality() != null) {
						locality = address.getLocality() + "-";
					}
					result[1] = locality + address.getCountryName();
					return result;
				}
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] address) {
			// This is set even when no address was found, so the location timer does not show its
			// toast in that case.
			isAddressTaskFinished = true;
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			if (address != null) {
				try {
					// Marks the text as geocoded, so onResume restores it from ADDRESS_LAPOR.
					isFinishGetAddress = true;
					String namaJalan = "";
					if (address[0] != null) {
						namaJalan = address[0] + ", ";
					}
					// With street "Jl. X" and "Bandung-Indonesia", the text becomes "Jl. X,
					// Bandung-Indonesia"; without a street line, only the second part is shown.
					tinyDB.putString("ADDRESS_LAPOR", namaJalan + address[1]);
					Log.d("onpostexecute", address[0] + ", " + address[1]);
					txtLokasi.setText(namaJalan + address[1]);
				} catch (NullPointerException ex) {

				}
			} else {
				Log.d("onpostexecute", "kosong alamat");
			}
		}
	}

	private void setAddress(String address) {
		txtLokasi.setText(address);
	}

	@Override
	public void onFinishGetFoursquare(String address) {
		// Setting ADDRESS_TEMP stops a later geocode from replacing this address. A geocode already
		// under way is cancelled, and a finished one is not restored on resume.
		tinyDB.putString("ADDRESS_TEMP", address);
		// Clearing the static flag keeps onResume from replacing this pick with an older geocoded
		// address.
		isFinishGetAddress = false;
		if (addressTask != null) {
			addressTask.cancel(true);
		}
		Log.d("sini", address);
		setAddress(address);
	}
}
