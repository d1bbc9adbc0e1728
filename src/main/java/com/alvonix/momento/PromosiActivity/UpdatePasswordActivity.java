/*
 * Lets the user set a new password in two network steps. A submit click checks that both fields
 * match and are not blank. getToken then shows a progress dialog and requests a token. onFinish
 * receives both responses through the same listener and tells them apart by isFinishGetToken: it
 * stores the token, then sends the update built by getJson. A 30-second timer and onDestroy cancel
 * whichever requests exist, and the screen closes only when the update answers with code 200.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.updatepassword.Data;
import com.alvonix.momento.model.updatepassword.UpdatePassword;
import com.alvonix.socabandung.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends Activity implements RequestListener, OnCancelListener {
	TextView txtTitle,txtDescribe,btnSubmit;
	EditText editPassword1,editPassword2;
	Fonts fonts;
	TinyDB tinyDB;
	HttpRequest<UpdatePassword> httpRequest;
	UpdatePassword updatePassword;
	Data data;
	ProgressHUD progressHUD;
	/**
	 * Set only when the update response arrives; the timeout runnable reads it to decide whether
	 * to give up.
	 */
	private boolean isFinished;
	/**
	 * Tells onFinish which request a response belongs to: false while the token request is
	 * outstanding, true once getData has sent the update.
	 */
	boolean isFinishGetToken = false;
	HttpRequest<GetToken> httpRequestToken;
	GetToken getToken;
	String TOKEN_STATUS = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tinyDB = new TinyDB(this);
		fonts = new Fonts(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtDescribe = (TextView)findViewById(R.id.txtDescribe);
		btnSubmit = (TextView)findViewById(R.id.btnSubmit);
		editPassword1 = (EditText)findViewById(R.id.txtPassword);
		editPassword2 = (EditText)findViewById(R.id.txtRePassword);
		txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());
		txtDescribe.setTypeface(fonts.ChampagneAndLimousines());
		btnSubmit.setTypeface(fonts.ChampagneAndLimousines());
		editPassword1.setTypeface(fonts.Bellerose());
		editPassword2.setTypeface(fonts.Bellerose());
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Equality is checked on the raw text first. Two fields holding only spaces match
				// here but are then rejected by the trimmed length check, while a non-blank
				// password is sent untrimmed.
				if(editPassword1.getText().toString().equals(editPassword2.getText().toString())){
					if(editPassword1.getText().toString().trim().length() > 0){
						getToken();
					}else{
						Toast.makeText(UpdatePasswordActivity.this, "password tidak boleh kosong", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(UpdatePasswordActivity.this, "Password tidak sama", Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	private String getJson() throws JSONException {
		JSONObject object = new JSONObject();
		// The token is read back from TinyDB, where onFinish stored it just before calling
		// getData, so this must run after the token step.
		object.put("token", tinyDB.getString("TOKEN"));
		// The user id is read with getDouble, so it goes into the JSON as a double rather than a
		// string.
		object.put("user_id", tinyDB.getDouble("ID"));
		object.put("new_password", editPassword1.getText().toString());
		return object.toString();
	}
	private void getData(){
		// Flipped before sending so the next onFinish call is treated as the update response.
		isFinishGetToken = true;
		httpRequest = new HttpRequest<UpdatePassword>("https://service.example/socaservices.svc/user/updatepassword", RequesMode.Post, this, new UpdatePassword());
		try {
			httpRequest.executeSoca(this,getJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// Requests a fresh token first; the password update is sent once the token arrives in onFinish
	private void getToken(){
		progressHUD = ProgressHUD.show(this,
				getResources().getString(R.string.harap_tunggu), true, false,
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		// Both flags and the status are reset so a repeated submit starts again from the token
		// step.
		isFinished = false;
		isFinishGetToken = false;
		TOKEN_STATUS = "";
		httpRequestToken = new HttpRequest<GetToken>("https://service.example/socaservices.svc/getToken", RequesMode.Post, this, new GetToken());
		httpRequestToken.executeSoca(this, "{\"key\":\"" + getResources().getString(R.string.soca_api_key) + "\"}");
		// Give up on both requests if no update answer arrived within 30 seconds, unless a later submit has started since
		final ProgressHUD hud = progressHUD;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinished == false && hud == progressHUD) {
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
	@Override
	public void onFinish(Object object) {
		// A null response is ignored in both steps, which leaves the dialog up until the timer
		// closes it.
		if(object != null){
			if(isFinishGetToken){
				isFinished = true;
				progressHUD.dismiss();
				updatePassword = (UpdatePassword)object;
				data = updatePassword.getData();
				// Both outcomes show the server's message; only code 200 closes the screen.
				if (updatePassword.getCode().equals("200")) {
					Toast.makeText(UpdatePasswordActivity.this, updatePassword.getMessage(), Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(UpdatePasswordActivity.this, updatePassword.getMessage(), Toast.LENGTH_LONG).show();
				}
			}else{
				getToken = (GetToken)object;
				// The token is stored before its code is checked, so a non-200 reply also
				// overwrites the saved value.
				tinyDB.putString("TOKEN", getToken.getToken());
				if(getToken.getCode().equals("200")){
					getData();
				}else{
					progressHUD.dismiss();
				}
					
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the exit animation applies to the finishing screen.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels whichever requests were created; either may still be null if no submit reached
		// that step.
		if(httpRequestToken != null){
			httpRequestToken.cancelRequest();
		}

		if(httpRequest != null){
			httpRequest.cancelRequest();
		}
	}
}
