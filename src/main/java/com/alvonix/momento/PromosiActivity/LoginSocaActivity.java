/*
 * Signs a user in with a username and password or with a Facebook account and stores the returned
 * profile in TinyDB. Each attempt makes two HttpRequest calls, both answered through onFinish:
 * getToken posts the API key and saves the returned token, then login posts the credentials or the
 * social-media id together with that token. isFinishGetToken tells onFinish which of the two
 * answers is arriving, and isFromFacebook/isFromTwitter choose which login endpoint follows the
 * token. A 30-second timer cancels both requests if no login answer has come by then. On code
 * "200" the profile is saved, IS_LOGGED is set and the activity finishes.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.login.Data;
import com.alvonix.momento.model.login.Login;
import com.alvonix.socabandung.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSocaActivity extends Activity implements RequestListener{
	
	EditText txtUsername, txtPassword;
	Fonts fonts;
	TextView txtLogin, txtSignup, txtSignInWith, txtResetPassword;
	ImageView btnFacebook, btnTwitter;
	ProgressHUD progressDialog;
	HttpRequest<Login> httpRequest;
	HttpRequest<GetToken> httpRequestToken;
	GetToken getToken;
	Login login;
	Data data;
	TinyDB tinyDB;
	
	/**
	 * False while the token answer is awaited and true once the login request is sent; onFinish
	 * uses it to decide whether to cast the result to Login or to GetToken.
	 */
	boolean isFinishGetToken=false;

	/**
	 * Read by onFinish after the token arrives to pick the Facebook, Twitter or password login
	 * endpoint.
	 */
	boolean isFromFacebook=false;
	boolean isFromTwitter=false;
	/**
	 * Code of the latest token answer; a login answer is handled only when this is "200".
	 */
	String TOKEN_STATUS="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fonts=new Fonts(this);
		tinyDB=new TinyDB(this);
		setContentView(R.layout.activity_login_soca);
		
		txtUsername=(EditText)findViewById(R.id.txtUsername);
		txtPassword=(EditText)findViewById(R.id.txtPassword);
		txtLogin=(TextView)findViewById(R.id.btnlogin);
		txtSignup=(TextView)findViewById(R.id.txtSignUp);
		txtSignInWith=(TextView)findViewById(R.id.txtSignInWith);
		btnFacebook=(ImageView)findViewById(R.id.btnFacebook);
		btnTwitter=(ImageView)findViewById(R.id.btnTwitter);
		txtResetPassword = (TextView)findViewById(R.id.txtResetPassword);
		
		txtUsername.setTypeface(fonts.ChampagneAndLimousines());
		txtPassword.setTypeface(fonts.Bellerose());
		txtLogin.setTypeface(fonts.ChampagneAndLimousines());
		txtSignup.setTypeface(fonts.ChampagneAndLimousines());
		txtSignInWith.setTypeface(fonts.ChampagneAndLimousines());
		txtResetPassword.setTypeface(fonts.ChampagneAndLimousines());
		
		txtLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Only the username is checked, so an empty password is still sent.
				if(!txtUsername.getText().toString().trim().isEmpty()){
					isFromFacebook=false;
					isFromTwitter=false;
					getToken();
				}
			}
		});
		
		txtSignup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),RegisterSocaActivity.class);
				// Static reference that RegisterSocaActivity can use to reach this screen.
				RegisterSocaActivity.loginSocaActivity=LoginSocaActivity.this;
				startActivity(intent);
			}
		});
		
		txtResetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),ResetPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callFacebookLogin();
			}
		});
		
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Request body for a password login: the stored token plus the typed username and password.
	 */
	private String getJson() throws JSONException{
		JSONObject object = new JSONObject();
		object.put("token", tinyDB.getString("TOKEN"));
		object.put("username", txtUsername.getText().toString());
		object.put("password", txtPassword.getText().toString());
		return object.toString();
	}
	/**
	 * Request body for a social login: the stored token plus the SOSMED_ID saved by the Facebook
	 * flow.
	 */
	private String getJsonSocialMedia() throws JSONException{
		JSONObject object = new JSONObject();
		object.put("token", tinyDB.getString("TOKEN"));
		object.put("key", tinyDB.getString("SOSMED_ID"));
		return object.toString();
	}
	
	/**
	 * Set only when a login answer arrives; the timeout in getToken checks it.
	 */
	private boolean isFinished;
	
	
	
	/**
	 * The endpoint has already been chosen when this runs, so the source flags are cleared, and
	 * isFinishGetToken is set before sending so the next onFinish is handled as a login answer.
	 */
	void login(String param, String url){
		isFromFacebook=false;
		isFromTwitter=false;
		isFinishGetToken=true;
		httpRequest=new HttpRequest<Login>(url, RequesMode.Post, this, new Login());
		httpRequest.executeSoca(this, param);
	}
	
	private void getToken(){
		progressDialog=ProgressHUD.show(this, getResources().getString(R.string.harap_tunggu), true, false, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		// Resets state from any earlier attempt so a stale flag can neither skip the token stage
		// nor satisfy the timeout.
		isFinished=false;
		isFinishGetToken=false;
		TOKEN_STATUS="";
		
		httpRequestToken=new  HttpRequest<>("https://api.example/services.svc/getToken", RequesMode.Post, this, new GetToken());
		httpRequestToken.executeSoca(this, "{\"key\":\""+getResources().getString(R.string.soca_api_key)+"\"}");

		// give up after 30 seconds without an answer, unless a later login has started since
		final ProgressHUD hud=progressDialog;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// isFinished becomes true only when the login answer arrives, so the timer also
				// fires when the token came back but the login did not.
				if(!isFinished&&hud==progressDialog){
					progressDialog.dismiss();
					if(httpRequestToken!=null){
						httpRequestToken.cancelRequest();
					}
					if(httpRequest!=null){
						httpRequest.cancelRequest();
					}
				}
				
			}
		}, 30000);
	}
	
	@Override
	public void onFinish(Object object) {
		// Null results are ignored, which leaves the dialog open until the timer dismisses it.
		if(object!=null){
			
			if(isFinishGetToken){
				isFinished=true;
				if(TOKEN_STATUS.equals("200")){
					login=(Login)object;
					data=login.getData();
					progressDialog.dismiss();
					
					if(login.getCode().equals("7737")){
						
					}

					if(login.getCode().equals("7733")){
					}

					if(login.getCode().equals("200")){
						tinyDB.putString("DESCRIPTION", data.getDescription());
						tinyDB.putString("EMAIL", data.getEmail());
						// The numeric id is stored with putDouble after being converted to a long.
						tinyDB.putDouble("ID", data.getId().longValue());
						if(data.getImageProfile()!=null&&!data.getImageProfile().isEmpty()){
							tinyDB.putString("IMAGE_PROFILE", data.getImageProfile());
							Log.d("image user", data.getImageProfile());
						}
						tinyDB.putString("NAMABELAKANG", data.getNamabelakang());
						tinyDB.putString("NAMADEPAN", data.getNamadepan());
						tinyDB.putString("NAME", data.getName());
						tinyDB.putString("NOTELPON", data.getNotelpon());
						tinyDB.putDouble("ROLE_ID", data.getRoleId().longValue());
						tinyDB.putString("USERNAME", data.getUsername());
						tinyDB.putBoolean("IS_LOGGED", true);
						Toast.makeText(this, "Login berhasil", Toast.LENGTH_LONG).show();
						finish();
					}
					// Code 7735 opens registration; because of the non-200 check below, this case
					// also shows the server message as a second toast.
					if(login.getCode().equals("7735")){
						Toast.makeText(this, "Anda belum terdaftar, silahkan daftar terlebih dahulu", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getApplicationContext(), RegisterSocaActivity.class);
						RegisterSocaActivity.loginSocaActivity=LoginSocaActivity.this;
						startActivity(intent);
					}
					if(!login.getCode().equals("200")){
						Toast.makeText(this, login.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}else{
				getToken=(GetToken)object;
				// The token is saved even when its code is not "200", but the login request is
				// sent only on "200".
				TOKEN_STATUS=getToken.getCode();
				tinyDB.putString("TOKEN", getToken.getToken());
				if(getToken.getCode().equals("200")){
					try {
						if(isFromFacebook){
							login(getJsonSocialMedia(), "https://api.example/services.svc/user/checkfacebookID");
						}else if(isFromTwitter){
							login(getJsonSocialMedia(), "https://api.example/services.svc/user/checktwitterID");
						}
						else{
							login(getJson(), "https://api.example/services.svc/user/login");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					progressDialog.dismiss();
				}
			}
			
		}
	}
	

	public void callFacebookLogin() {
		// The new session is made the active one so that onActivityResult can forward the Facebook
		// login result to it.
		Session s = new Session(this);
		Session.setActiveSession(s);
		Session.OpenRequest request = new Session.OpenRequest(this);
		// The list includes publish_actions, which is why the session is opened with
		// openForPublish.
		request.setPermissions(Arrays.asList("public_profile", "email", "publish_actions"));
		request.setCallback(new Session.StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				
				// The callback can run for several session states; only an opened session triggers
				// the profile request.
				if(session.isOpened())
				{
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) 
						{
							if(user!=null)
							{			
								 final String name	= user.getName();
								 // The profile image URL is built from the Graph user id.
								 final String imgUrl	= "https://graph.facebook.com/"+user.getId()+"/picture?type=normal";
								 final String id=user.getId();
								 final String namadepan = user.getFirstName();
								 final String namabelakang = user.getLastName();
								 // Makes the TinyDB writes and getToken, which shows a dialog and
								 // creates a Handler, run on the UI thread.
								 runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										tinyDB.putString("FACEBOOK_ID", id);
										tinyDB.putString("NAMADEPAN", namadepan);
										tinyDB.putString("NAMABELAKANG", namabelakang);
										tinyDB.putString("NAME", name);
										tinyDB.putString("IMAGE_PROFILE", imgUrl);
										// Set before getToken, which does not reset it, so
										// onFinish sends the checkfacebookID request after the
										// token.
										isFromFacebook=true;
										tinyDB.putString("SOSMED_ID", id);
										getToken();
									}
								});
								
							}
						}
					}).executeAsync();		
				
				}				
			}
		});
		
		s.openForPublish(request);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards the login activity's result to the session opened in callFacebookLogin so that
	    // its status callback runs.
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight when the activity is destroyed.
		if(httpRequest!=null){
			httpRequest.cancelRequest();
		}
		if(httpRequestToken!=null){
			httpRequestToken.cancelRequest();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
