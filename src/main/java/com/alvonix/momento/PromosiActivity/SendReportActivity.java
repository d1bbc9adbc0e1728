/*
 * Sends a "Lapor" report: a photo, its place and a description. The image path, place name and the
 * EditorActivity it comes from are read from static fields that must be set before launch.
 * Pressing Send starts four chained requests: token, image upload, moment post and lapor add. Each
 * one is started from onFinish when the previous reply has code "200". Three boolean flags record
 * how far the chain has got, and so which model type the next reply is cast to. If a stage fails,
 * the server's message is kept in errorMessage and the chain stops. A 30-second timer then closes
 * the progress HUD, shows that message and cancels all requests, unless the final lapor reply has
 * already set isFinished. Back and Discard both ask for confirmation before closing.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.SetBitmap;
import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.PostMoment;
import com.alvonix.momento.model.Upload;
import com.alvonix.momento.model.lapor.Data;
import com.alvonix.momento.model.lapor.Lapor;
import com.alvonix.socabandung.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendReportActivity extends Activity implements RequestListener{

    //editor activity
    public static EditorActivity activity;
    /**
     * Static inputs filled in by the caller before starting this activity. onCreate copies them
     * into instance fields.
     */
    public static String imagePath = "";
    public static String placeName = "";
    public static String describeText = "";

    EditText description;
    ImageView preview;
    TextView btnSend;
    TextView btnDiscard;

    //model
    GetToken getToken;
    PostMoment postMoment;
    Lapor lapor;
    Upload upload;

    TinyDB tinyDB;

    Fonts fonts;

    //moment
    String imageFile;
    String place;
    String moment;
    String deskripsi;
    String descriptionText;
    String imageUrl = "";
    ProgressHUD progressDialog;
    /**
     * Starts as a generic connection-error message. It is replaced by the server message when any
     * stage returns a non-200 code, and it is shown only by the Send timer.
     */
    String errorMessage;

    //lapor
    String email, telpon, namaDepan, namaBelakang;
    /**
     * The user's id, read from TinyDB key "ID" and sent as user_id in the lapor request.
     */
    double userId;

    //flag
    boolean isFinishGetToken = false;
    /**
     * isFinishUpload means the upload reply has been handled and the moment post has started.
     * isFinishPostMoment means the post reply has been handled and the lapor request has started.
     */
    boolean isFinishUpload = false;
    boolean isFinishPostMoment = false;
    String TOKEN_STATUS = "";

    //request http
    HttpRequest<GetToken> httpRequestToken;
    HttpRequest<Upload> httpRequestUpload;
    HttpRequest<PostMoment> httpRequestPost;
    HttpRequest<Lapor> httpRequestLapor;

    //preview image
    Bitmap bitmap = null;
    /**
     * Target size for decoding the preview, read from TinyDB keys "WIDTH" and "HEIGHT".
     */
    int height = 0;
    int widht = 0;

    /**
     * Id of the moment created by the post step, sent as moment_id in the lapor request.
     */
    Double momentId;

    /**
     * Set to true only when the lapor reply arrives, whatever its code. The Send timer reads it to
     * decide whether to report a timeout.
     */
    boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);
        fonts = new Fonts(this);

        //getData
        moment = activity.getMoment();
        imageFile = imagePath;
        place = placeName;
        descriptionText = describeText;
        errorMessage = "Terdapat permasalah pada koneksi, harap coba lagi.";
        //lapor
        email = tinyDB.getString("EMAIL");
        telpon = tinyDB.getString("NOTELPON");
        namaDepan = tinyDB.getString("NAMADEPAN");
        namaBelakang = tinyDB.getString("NAMABELAKANG");
        // Contact details and id come from TinyDB as stored values and are sent as they are in the
        // lapor body.
        userId = tinyDB.getDouble("ID");

        setContentView(R.layout.activity_send_report);

        description = (EditText) findViewById(R.id.txtDescription);
        preview = (ImageView) findViewById(R.id.image);
        btnDiscard = (TextView) findViewById(R.id.btnDiscard);
        btnSend = (TextView) findViewById(R.id.btnSend);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

        txtTitle.setText("Lapor!");

        txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());
        description.setTypeface(fonts.ChampagneAndLimousines());
        btnDiscard.setTypeface(fonts.ChampagneAndLimousines());
        btnSend.setTypeface(fonts.ChampagneAndLimousines());

        widht = tinyDB.getInt("WIDTH");
        height = tinyDB.getInt("HEIGHT");

        // The description starts pre-filled with the place name from the static field and a fixed
        // hashtag.
        description.setText("Describe condition at " + placeName + " #SocaBandung");

        try {
            // The image is decoded downsampled to the stored width and height. On an IOException
            // the bitmap stays null and the preview is set to no image.
            bitmap = SetBitmap.decodeSampledBitmapFromFile(imagePath, widht, height);

        } catch (IOException e) {
            e.printStackTrace();
        }

        preview.setImageBitmap(bitmap);

        btnDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMessage();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is read when Send is pressed, so any edits made before that
                // point are included in both the moment and the lapor body.
                deskripsi = description.getText().toString();
                getToken();

                // give up and cancel all pending requests after 30 seconds
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 30 seconds, if no lapor reply has arrived, the HUD is closed and
                        // errorMessage is shown. This is either the default connection message or
                        // the message from the stage that failed. Every request started so far is
                        // then cancelled.
                        if (!isFinished) {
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
            }
        });
    }

    private void getToken(){
        // Flags are reset so the first reply of this press is read as a GetToken. isFinishUpload
        // is reset in upload, before any upload reply can arrive.
        isFinished = false;
        isFinishGetToken = false;
        isFinishPostMoment = false;
        TOKEN_STATUS = "";
        httpRequestToken = new HttpRequest<GetToken>("https://api.example/services.svc/getToken", RequesMode.Post, this, new GetToken());
        httpRequestToken.executeSoca(this, "{\"key\":" + "\"" + getResources().getString(R.string.soca_api_key) + "\"}");

        // The HUD is shown after the token request starts. Cancelling the HUD has no effect on the
        // requests.
        progressDialog = ProgressHUD.show(this, getResources().getString(R.string.harap_tunggu), true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    private void upload() {
        // isFinishGetToken is set to true before the upload starts, so the upload reply reaches
        // the Upload branch of onFinish.
        isFinishGetToken = true;
        isFinishUpload = false;

        httpRequestUpload = new HttpRequest<Upload>("https://api.example/services.svc/moment/upload_image", RequesMode.Post, this, new Upload());
        // Sends the image file at imageFile under the parameter name "data".
        httpRequestUpload.addParameterImage("data", imageFile);
        // The upload reply's URL becomes imageUrl, which getJsonMoment sends as image_url.
        httpRequestUpload.Upload(this);
    }

    private String getJsonMoment() throws JSONException {
        JSONObject jsHead = new JSONObject();
        jsHead.put("token",tinyDB.getString("TOKEN"));
        JSONObject jsParam = new JSONObject();

        jsParam.put("descriptions", deskripsi);
        jsParam.put("image_url", imageUrl);
        jsParam.put("moment_type", moment);
        // Latitude and longitude are added only when TinyDB returns a non-null string. They are
        // parsed into numbers, not sent as text.
        if (tinyDB.getString("LATITUDE") != null) {
        jsParam.put("latitude", Double.parseDouble(tinyDB.getString("LATITUDE")));}
        if (tinyDB.getString("LONGITUDE") != null) {
        jsParam.put("longitude", Double.parseDouble(tinyDB.getString("LONGITUDE")));}
        jsParam.put("place_name", place);
        // The sticker value is always the fixed string shown, whatever the moment type.
        jsParam.put("sticker", "Macet");
        jsParam.put("user_id", tinyDB.getDouble("ID"));

        // Moment fields are nested under "data", while the token stays at the top level of the
        // body.
        jsHead.put("data", jsParam);

        return jsHead.toString();
    }

    private void postMoment()  {
        // isFinishUpload is set to true before posting, so the post reply reaches the PostMoment
        // branch.
        isFinishUpload = true;
        isFinishPostMoment = false;

        httpRequestPost = new HttpRequest<PostMoment>("https://api.example/services.svc/moment/post", RequesMode.Post, this, new PostMoment());
        try {
            httpRequestPost.executeSoca(this, getJsonMoment());
        } catch (JSONException e) {
            // If building the JSON fails, no post is sent and the chain stops. The timer then
            // reports errorMessage.
            e.printStackTrace();
        }
    }

    private void addLapor(){
        // After this flag is set, every flag is true, so the next reply is cast to Lapor.
        isFinishPostMoment = true;

        httpRequestLapor = new HttpRequest<Lapor>("https://api.example/services.svc/lapor/add", RequesMode.Post, this, new Lapor());
        try {
            httpRequestLapor.executeSoca(this, getJsonLapor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getJsonLapor() throws JSONException {
        JSONObject jsHead = new JSONObject();
        // Sent as an empty lampiran array. No attachments are added here.
        JSONArray array = new JSONArray();

        jsHead.put("token", tinyDB.getString("TOKEN"));
        jsHead.put("email", email);
        jsHead.put("telpon", telpon);
        jsHead.put("namadepan", namaDepan);
        jsHead.put("namabelakang", namaBelakang);
        jsHead.put("isi", deskripsi);
        jsHead.put("user_id", userId);
        // The id comes from the PostMoment reply handled in onFinish just before addLapor was
        // called.
        jsHead.put("moment_id", momentId);
        jsHead.put("lampiran", array);

        return jsHead.toString();
    }

    // request chain: token -> upload image -> post moment -> add report
    @Override
    public void onFinish(Object object) {
        // Flag trace: all three false means GetToken; only isFinishGetToken true means Upload; the
        // first two true means PostMoment; all three true means Lapor. Each reply calls the next
        // step only when its code is "200".
        if(object!=null){
            if(isFinishGetToken){
                if (isFinishUpload){
                    if (!isFinishPostMoment) {
                        postMoment = (PostMoment) object;
                        if (postMoment.getCode().equals("200")) {
                            momentId = postMoment.getId();
                            Log.d("moment", postMoment.getMessage());
                            addLapor();
                        } else {
                            // A failed post stops the chain here. The HUD stays up until the timer
                            // shows this message.
                            errorMessage = postMoment.getMessage();
                        }
                    }else{
                        // This is set before the code check, so even a rejected report stops the
                        // timer from showing its timeout message.
                        isFinished = true;
                        lapor = (Lapor) object;
                        Log.d("Lapor", lapor.getMessage());

                        progressDialog.dismiss();
                        Data data = lapor.getData();
                        // On success the screen closes after the toast. Otherwise it stays open so
                        // the user can press Send again, which starts a new chain from the token
                        // step.
                        if (lapor.getCode().equals("200")){
                            Toast.makeText(getApplicationContext(), data.getAddlaporPesan(), Toast.LENGTH_LONG).show();
                            finish();
                        }else {
                            Toast.makeText(getApplicationContext(), data.getAddlaporPesan(), Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    upload = (Upload) object;
                    if (upload.getCode().equals("200")){
                        Log.d("upload", upload.getMessage());
                        imageUrl = upload.getUrl();
                        postMoment();
                    }else {
                        // A failed upload stops the chain, and its message is shown when the timer
                        // fires.
                        errorMessage = upload.getMessage();
                    }
                }
            }else {
                getToken = (GetToken) object;
                if (getToken.getCode().equals("200")) {
                    TOKEN_STATUS = getToken.getCode();
                    tinyDB.putString("TOKEN", getToken.getToken());
                    Log.d("Token", getToken.getMessage());
                    upload();
                }else {
                    // A failed token request leaves every flag false, so nothing more is sent.
                    errorMessage = getToken.getMessage();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It opens the same confirmation dialog as Discard, and the
        // screen closes only if the user confirms.
        cancelMessage();
    }

    void cancelMessage(){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // Tapping outside the dialog dismisses it and keeps the draft open.
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.setTitleText("Batalkan posting?");
        sweetAlertDialog.setContentText("Draft akan dibuang");
        sweetAlertDialog.setConfirmText("Ya!");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                // The dialog is dismissed first, then the activity finishes with the app's custom
                // exit animation.
                finish();
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
            }
        });
        sweetAlertDialog.show();
    }

    void showErrorMessage(){
        // The application context is used for the toast, so it can still show while this activity
        // is finishing.
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
    }
}
