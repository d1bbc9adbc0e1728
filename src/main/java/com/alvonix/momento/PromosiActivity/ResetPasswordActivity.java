/*
 * Collects a username or an email and asks the server to reset that account's password, using two
 * chained POST requests. The first request sends the app's API key to get a token and stores it in
 * TinyDB under "TOKEN". The second sends that token plus whichever field is filled to the
 * forgotpassword endpoint. Both replies arrive in onFinish, and isFinishGetToken tells which stage
 * a reply belongs to. A 30-second timer started with each submit closes the progress HUD and
 * cancels both requests if no forgotpassword reply has come by then.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.resetpassword.ResetPassword;
import com.alvonix.socabandung.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements RequestListener, DialogInterface.OnCancelListener{

    /**
     * Shared by onFinish and the timer in getToken. It is reset to false on each submit and set to
     * true on the forgotpassword reply, whatever code that reply carries.
     */
    private boolean isFinished = false;

    Fonts fonts;

    TextView txtTitle, txtSubmit, txtdescribe, txtOr;
    EditText editUsername, editEmail;
    ProgressHUD progressHUD;

    TinyDB tinyDB;

    //model
    GetToken getToken;
    /**
     * Holds the latest forgotpassword reply. onFinish reads its code, message and data to build
     * the success dialog or the error toast.
     */
    ResetPassword resetPassword;

    //request http
    HttpRequest<GetToken> httpRequestToken;
    /**
     * Stays null until a token reply returns code "200". After that it holds the latest
     * forgotpassword request, which onDestroy and the timer cancel.
     */
    HttpRequest<ResetPassword> httpRequest;

    //flag
    boolean isFinishGetToken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);
        fonts = new Fonts(this);

        setContentView(R.layout.activity_reset_password);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtdescribe = (TextView) findViewById(R.id.txtDescribe);
        txtSubmit = (TextView) findViewById(R.id.btnSubmit);
        txtOr = (TextView) findViewById(R.id.txtOr);
        editUsername = (EditText) findViewById(R.id.txtUsername);
        editEmail = (EditText) findViewById(R.id.txtEmail);

        txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());
        txtdescribe.setTypeface(fonts.ChampagneAndLimousines());
        txtSubmit.setTypeface(fonts.ChampagneAndLimousines());
        txtOr.setTypeface(fonts.ChampagneAndLimousines());
        editUsername.setTypeface(fonts.ChampagneAndLimousines());
        editEmail.setTypeface(fonts.ChampagneAndLimousines());

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked after trimming, so whitespace alone does not count as
                // input. Because each field's watcher clears the other field, normally at most one
                // of them holds text when this runs.
                if((!editUsername.getText().toString().trim().isEmpty()) || (!editEmail.getText().toString().trim().isEmpty())) {
                    getToken();
                }
            }
        });

        // username and email are mutually exclusive: typing in one clears the other
        editUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length guard matters because clearing editEmail fires editEmail's own
                // watcher with an empty string. Without the guard, that watcher would clear this
                // field in turn and wipe what the user just typed.
                if (s.length() > 0) editEmail.getText().clear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the mirror of the username watcher. The empty-text guard stops the two
                // watchers from clearing each other in a loop.
                if (s.length() > 0) editUsername.getText().clear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getToken() {
        // The activity itself is passed as the HUD's cancel listener, and its onCancel does
        // nothing.
        progressHUD = ProgressHUD.show(this, getResources().getString(R.string.harap_tunggu), true, false, this);
        isFinished = false;
        // Both flags are reset before the request starts, so the first reply of this submit is
        // read as a GetToken.
        isFinishGetToken = false;
        httpRequestToken = new HttpRequest<GetToken>("https://api.example/services.svc/getToken", RequesMode.Post, this, new GetToken());
        // The request body is built by string concatenation as {"key":"<api key>"}, with the key
        // taken from a string resource.
        httpRequestToken.executeSoca(this, "{\"key\":" + "\"" + getResources().getString(R.string.soca_api_key) + "\"}");

        // cancel pending requests after a 30 second timeout
        Handler handler = new Handler();
        // isFinished becomes true only when the forgotpassword reply arrives. A rejected token or
        // a lost reply leaves it false, so this timer is what closes the HUD. It leaves alone a later
        // submit, which has a HUD of its own.
        final ProgressHUD hud = progressHUD;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinished && hud == progressHUD) {
                    // Both requests are cancelled, whichever stage the chain reached. A null field
                    // means that stage never started.
                    progressHUD.dismiss();
                    if (httpRequestToken != null) {
                        httpRequestToken.cancelRequest();
                    }

                    if (httpRequest != null) {
                        httpRequest.cancelRequest();
                    }
                }
            }
        }, 30000);
    }

    private void getData() {
        // The flag is set before the request is sent, so the next non-null reply reaches the
        // ResetPassword branch of onFinish.
        isFinishGetToken = true;
        httpRequest = new HttpRequest<ResetPassword>("https://api.example/services.svc/user/forgotpassword", RequesMode.Post, this, new ResetPassword());
        try {
            httpRequest.executeSoca(this, getJson());

        } catch (JSONException e) {
            // On a JSONException no request is sent. The HUD then stays open until the 30-second
            // timer closes it.
            e.printStackTrace();
        }
    }

    private String getJson() throws JSONException {
        JSONObject jsHead = new JSONObject();
        // This reads back the token that onFinish stored just before calling getData.
        jsHead.put("token",tinyDB.getString("TOKEN"));

        // Username is added whenever it has any text, including whitespace only. Email is added
        // only if it is non-blank after trimming, but it is sent untrimmed.
        if(!editUsername.getText().toString().isEmpty()) {
            jsHead.put("username", editUsername.getText().toString());
        }
        if(!editEmail.getText().toString().trim().isEmpty()) {
            jsHead.put("email", editEmail.getText().toString());
        }

        return jsHead.toString();
    }

    @Override
    public void onFinish(Object object) {
        // Null replies are ignored, so the HUD stays up until the timer closes it.
        if(object!=null){
            if (isFinishGetToken){
                progressHUD.dismiss();
                isFinished = true;
                resetPassword = (ResetPassword) object;
                // The code is compared as the string "200". Any other value shows the server
                // message in a toast and leaves the form open for another try.
                if (resetPassword.getCode().equals("200")){
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(resetPassword.getMessage());
                    sweetAlertDialog.setContentText(resetPassword.getData());
                    sweetAlertDialog.setConfirmText("Yes, thank you.");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Confirming the success dialog closes the screen through
                            // onBackPressed, so the same exit animation plays.
                            onBackPressed();
                        }
                    });
                    sweetAlertDialog.show();
                }else {
                    Toast.makeText(this, resetPassword.getMessage(), Toast.LENGTH_LONG).show();
                }
                Log.d("Reset password", resetPassword.getMessage());
            }else {
                getToken = (GetToken) object;
                // A non-200 token reply stops the chain. No forgotpassword request is sent, and
                // the timer later closes the HUD.
                if (getToken.getCode().equals("200")) {
                    tinyDB.putString("TOKEN", getToken.getToken());
                    getData();
                }

                Log.d("TOKEN", getToken.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops either request from continuing after the activity is destroyed.
        if (httpRequestToken!=null){
            httpRequestToken.cancelRequest();
        }
        if (httpRequest!=null){
            httpRequest.cancelRequest();
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This replaces the default exit transition with the app's own open/close animations.
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }
}
