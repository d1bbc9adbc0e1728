/*
 * Registers a new account and, on success, saves the profile locally, closes the login screen and
 * opens LaporActivity. The button handler checks the required fields and starts a token request.
 * The shared onFinish stores the token and, if its code is 200, posts the registration built by
 * getJson through sendData, then handles that second reply. isFinishGetToken tells the two replies
 * apart, and TOKEN_STATUS keeps the token code for the second step. TinyDB is the shared store:
 * names are prefilled from it, a successful registration writes the profile and IS_LOGGED into it,
 * and leaving without success wipes the profile through resetDb.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.laporActivity.LaporActivity;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.Register;
import com.alvonix.socabandung.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSocaActivity extends Activity implements RequestListener{
    EditText editUsername,editPassword1,editEmail,editNamaDepan,editNamaBelakang,editTelpon;
    TextView btnRegister,txtUsername,txtPassword,txtemail,txtNamaDepan,txtNamaBelakang,txtTelpon;
    /**
     * Must be assigned before this activity is created, because onCreate copies it into
     * loginActivity and a successful registration calls finish on that copy.
     */
    public static LoginSocaActivity loginSocaActivity;
    LoginSocaActivity loginActivity;
    ProgressHUD progressDialog;
    HttpRequest<Register> httpRequest;
    HttpRequest<GetToken> httpRequestToken;
    Register register;
    TinyDB tinyDB;
    String username,password,email,description,namaDepan,namaBelakang,telpon,name;
    /**
     * Set only when registration returns 200; onDestroy reads it to decide whether to wipe the
     * stored profile.
     */
    boolean isFinishRegister = false;
    Fonts fonts;
    GetToken getToken;
    boolean isFinishGetToken = false;
    String TOKEN_STATUS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);
        fonts = new Fonts(this);
        loginActivity = loginSocaActivity;
        setContentView(R.layout.activity_register);
        editUsername = (EditText)findViewById(R.id.txtUsername);
        editPassword1 = (EditText)findViewById(R.id.txtPassword);
        editEmail = (EditText)findViewById(R.id.txtEmail);
        editNamaDepan = (EditText)findViewById(R.id.txtNamaDepan);
        editNamaBelakang = (EditText)findViewById(R.id.txtNamaBelakang);
        editTelpon = (EditText)findViewById(R.id.txtTelpon);
        btnRegister = (TextView)findViewById(R.id.btnRegister);
        txtUsername = (TextView)findViewById(R.id.Username);
        txtPassword = (TextView)findViewById(R.id.password);
        txtemail = (TextView)findViewById(R.id.email);
        txtNamaDepan = (TextView)findViewById(R.id.namaDepan);
        txtNamaBelakang = (TextView)findViewById(R.id.namaBelakang);
        txtTelpon = (TextView)findViewById(R.id.telpon);
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());
        editUsername.setTypeface(fonts.ChampagneAndLimousines());
        editPassword1.setTypeface(fonts.Bellerose());
        editEmail.setTypeface(fonts.ChampagneAndLimousines());
        editNamaDepan.setTypeface(fonts.ChampagneAndLimousines());
        editNamaBelakang.setTypeface(fonts.ChampagneAndLimousines());
        editTelpon.setTypeface(fonts.ChampagneAndLimousines());
        btnRegister.setTypeface(fonts.ChampagneAndLimousines());
        txtemail.setTypeface(fonts.ChampagneAndLimousines());
        txtNamaBelakang.setTypeface(fonts.ChampagneAndLimousines());
        txtNamaDepan.setTypeface(fonts.ChampagneAndLimousines());
        txtUsername.setTypeface(fonts.ChampagneAndLimousines());
        txtPassword.setTypeface(fonts.ChampagneAndLimousines());
        txtTelpon.setTypeface(fonts.ChampagneAndLimousines());

        // Prefilled from the stored names, which are the same keys that a failed or abandoned
        // registration clears.
        editNamaDepan.setText(tinyDB.getString("NAMADEPAN"));
        editNamaBelakang.setText(tinyDB.getString("NAMABELAKANG"));

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Username, password, email and first name must be non-blank after trimming, while
                // last name and phone may be empty. A blank required field makes the click do
                // nothing, with no message. The values kept are the untrimmed text.
                if (!editUsername.getText().toString().trim().isEmpty() && !editPassword1.getText().toString().trim().isEmpty() && !editEmail.getText().toString().trim().isEmpty() && !editNamaDepan.getText().toString().trim().isEmpty()){
                    username = editUsername.getText().toString();
                    password = editPassword1.getText().toString();
                    email = editEmail.getText().toString();
                    namaDepan = editNamaDepan.getText().toString();
                    namaBelakang = editNamaBelakang.getText().toString();
                    telpon = editTelpon.getText().toString();
                    getToken();
                }
            }
        });
    }

    /**
     * Wraps the user data under "data" next to the stored token. Username, password, email and
     * phone are read live from the fields, but the names come from the values captured at click
     * time. With an empty last name, the name becomes the first name plus a trailing space.
     * facebook_id carries SOSMED_ID, and role_id is fixed at 2, the same value saved as ROLE_ID on
     * success.
     */
    private String getJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token",tinyDB.getString("TOKEN"));
        JSONObject jsonData = new JSONObject();
        jsonData.put("username", editUsername.getText().toString());
        jsonData.put("password", editPassword1.getText().toString());
        jsonData.put("name", namaDepan + " " + namaBelakang);
        jsonData.put("email", editEmail.getText().toString());
        jsonData.put("facebook_id", tinyDB.getString("SOSMED_ID"));
        jsonData.put("description", "");
        jsonData.put("role_id", 2);
        jsonData.put("image_profile","");
        jsonData.put("namadepan", namaDepan);
        jsonData.put("namabelakang", namaBelakang);
        jsonData.put("notelpon", editTelpon.getText().toString());
        jsonObject.put("data",jsonData);
        return jsonObject.toString();
    }
    private void sendData(String body){
        // Marks the next reply as a registration reply before the request is sent.
        isFinishGetToken = true;
        httpRequest = new HttpRequest<>("https://api.example/services.svc/user/register", RequesMode.Post,this,new Register());
        httpRequest.executeSoca(this, body);
        progressDialog = ProgressHUD.show(this, getResources().getString(R.string.harap_tunggu), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                httpRequest.cancelRequest();
            }
        });
    }
    private void getToken(){
        // Clears the routing state so the next reply is read as a token reply. progressDialog now
        // points to this request's dialog, which onFinish dismisses.
        isFinishGetToken = false;
        TOKEN_STATUS = "";
        httpRequestToken = new HttpRequest<>("https://api.example/services.svc/getToken", RequesMode.Post, RegisterSocaActivity.this, new GetToken());
        httpRequestToken.executeSoca(this, "{\"key\":\"" + getResources().getString(R.string.soca_api_key) + "\"}");
        progressDialog = ProgressHUD.show(this, getResources().getString(R.string.harap_tunggu), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                httpRequestToken.cancelRequest();
            }
        });
    }
    @Override
    public void onFinish(Object object) {
        // Dismisses the dialog of the latest request; a null reply stops here.
        progressDialog.dismiss();
        if (object!=null){
            if (isFinishGetToken){
                if (TOKEN_STATUS.equals("200")) {
                    register = (Register)object;

                    // Code 7738 wipes the stored profile. Every registration reply, whatever its
                    // code, ends with the server message shown as a toast.
                    if (register.getCode().equals("7738")){
                        resetDb();
                    }
                    if (register.getCode().equals("200")){
                        isFinishRegister = true;
                        // SOSMED_ID was sent as facebook_id and is cleared once registration
                        // succeeds. The user ID is stored as a double, which RecentReportActivity
                        // reads back with getDouble.
                        tinyDB.putString("SOSMED_ID",null);
                        tinyDB.putString("DESCRIPTION",description);
                        tinyDB.putString("EMAIL",email);
                        tinyDB.putDouble("ID",register.getUserId());
                        tinyDB.putString("NAMABELAKANG",namaBelakang);
                        tinyDB.putString("NAMADEPAN",namaDepan);
                        tinyDB.putString("NAME",namaDepan + " " + namaBelakang);
                        tinyDB.putString("NOTELPON",telpon);
                        tinyDB.putDouble("ROLE_ID",2);
                        tinyDB.putString("USERNAME",username);
                        tinyDB.putBoolean("IS_LOGGED",true);
                        // Closes the login screen before the report screen opens.
                        loginActivity.finish();
                        Intent intent = new Intent(getApplicationContext(), LaporActivity.class);
                        // NEW_TASK is needed because the intent starts from the application
                        // context. CLEAR_TOP removes any activities above an existing
                        // LaporActivity in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    Toast.makeText(RegisterSocaActivity.this,register.getMessage(),Toast.LENGTH_LONG).show();
                }
            }else {
                // The token is stored even when its code is not 200; in that case the server
                // message is shown and no registration is sent.
                getToken = (GetToken)object;
                TOKEN_STATUS = getToken.getCode();
                tinyDB.putString("TOKEN",getToken.getToken());
                if (!TOKEN_STATUS.equals("200")) {
                    Toast.makeText(RegisterSocaActivity.this,getToken.getMessage(),Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // If building the body throws, only a stack trace is printed, and
                    // isFinishGetToken stays false because sendData is never reached.
                    sendData(getJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // SOSMED_ID is always cleared on exit. The rest of the profile is wiped only if
        // registration did not succeed, and then pending requests are cancelled.
        super.onDestroy();
        tinyDB.putString("SOSMED_ID",null);
        if (!isFinishRegister){resetDb();}
        if (httpRequest!=null){httpRequest.cancelRequest();}
        if (httpRequestToken!=null){httpRequestToken.cancelRequest();}

    }

    /**
     * Clears every stored profile key and IS_LOGGED, setting numbers to 0 and strings to null, but
     * leaves TOKEN in place.
     */
    private void resetDb(){
        tinyDB.putString("DESCRIPTION",null);
        tinyDB.putString("EMAIL",null);
        tinyDB.putDouble("ID",0);
        tinyDB.putString("IMAGE_PROFILE",null);
        tinyDB.putString("NAMABELAKANG",null);
        tinyDB.putString("NAMADEPAN",null);
        tinyDB.putString("NAME",null);
        tinyDB.putString("NOTELPON",null);
        tinyDB.putString("PASSWORD",null);
        tinyDB.putDouble("ROLE_ID",0);
        tinyDB.putString("USERNAME",null);
        tinyDB.putBoolean("IS_LOGGED",false);
        tinyDB.putString("SOSMED_ID",null);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }
}
