/*
 * Shows the detail of one report in two requests. It first posts the API key to get a token and
 * stores it, then posts that token with the selected report id to get the detail, which fills the
 * text views and loads the image. Both replies arrive through the one onFinish callback.
 * isFinishGetToken tells which request a reply belongs to, and TOKEN_STATUS carries the token
 * reply's code into the detail step. A cancelable progress dialog covers the requests, and
 * onDestroy cancels whichever request objects exist.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.DetailLaporan.Data;
import com.alvonix.momento.model.DetailLaporan.DataMoment;
import com.alvonix.momento.model.DetailLaporan.DetailLapor;
import com.alvonix.momento.model.GetToken;
import com.alvonix.socabandung.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailLaporActivity extends Activity implements
		RequestListener, DialogInterface.OnCancelListener {

	TextView txtTitle, txtTitleLaporan, txtTanggal, txtStatus;
	ImageView btnBack, imgLapor;
	TinyDB tinyDB;
	Fonts fonts;

	HttpRequest<DetailLapor> httpRequest;
	HttpRequest<GetToken> httpRequestToken;

	DetailLapor detailLapor;
	Data data;
	DataMoment dataMoment;

	ProgressHUD progressHUD;
	GetToken getToken;
	/**
	 * False while the token request is pending and true once getData has started, so onFinish can
	 * route each reply to the right branch.
	 */
	boolean isFinishGetToken = false;
	/**
	 * Code from the token reply. It is cleared in getToken and set only when the token reply
	 * arrives.
	 */
	String TOKEN_STATUS = "";

	AnimationDrawable spinner;
	ImageView spinnerImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tinyDB = new TinyDB(this);
		fonts = new Fonts(this);

		setContentView(R.layout.activity_detail_lapor);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitleLaporan = (TextView) findViewById(R.id.txtTitleLaporan);
		txtTanggal = (TextView) findViewById(R.id.txtTanggal);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		imgLapor = (ImageView) findViewById(R.id.imgLapor);
		spinnerImage = (ImageView) findViewById(R.id.spinnerImage);
		
		// The layout must give spinnerImage an AnimationDrawable background, or this cast throws.
		spinner = (AnimationDrawable) spinnerImage.getBackground();
		spinner.start();
		
		txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());
		txtTitle.setText("DETAIL LAPOR");
		
		txtTitleLaporan.setTypeface(fonts.ChampagneAndLimousines());
		txtTanggal.setTypeface(fonts.ChampagneAndLimousines());
		txtStatus.setTypeface(fonts.ChampagneAndLimousines());

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		getToken();
	}

	private void getToken() {
		// The flag is reset before sending so that the coming reply is treated as the token reply.
		isFinishGetToken = false;
		TOKEN_STATUS = "";

		httpRequestToken = new HttpRequest<GetToken>(
				"https://service.example/services.svc/getToken",
				RequesMode.Post, this, new GetToken());
		// The body is a one-field JSON object built by concatenation around the API key string
		// resource.
		httpRequestToken.executeSoca(this, "{\"key\":\""
				+ getResources().getString(R.string.soca_api_key) + "\"}");

		// Cancelling this dialog stops the token request, and also the detail request if one has
		// been created.
		progressHUD = ProgressHUD.show(this,
				getResources().getString(R.string.harap_tunggu), true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						httpRequestToken.cancelRequest();
						if (httpRequest != null)
							httpRequest.cancelRequest();
					}
				});

	}

	private void getData() {
		// The flag is set before executing so that onFinish treats the next reply as the detail
		// reply.
		isFinishGetToken = true;

		httpRequest = new HttpRequest<DetailLapor>(
				"https://service.example/services.svc/lapor/getdetail",
				RequesMode.Post, this, new DetailLapor());
		try {
			httpRequest.executeSoca(this, getJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String getJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", tinyDB.getString("TOKEN"));
		// The selected report id is read from TinyDB as a double and sent as a JSON number.
		jsonObject.put("idlapor", tinyDB.getDouble("ID_REPORT_SELECTED"));
		return jsonObject.toString();
	}

	@Override
	public void onFinish(Object responseBodyClass) {
		if (responseBodyClass != null) {
			if (isFinishGetToken) {
				progressHUD.dismiss();
				detailLapor = (DetailLapor) responseBodyClass;

				data = detailLapor.getData();
				// Guarded so that a reply without a data part does not throw here.
				dataMoment = data != null ? data.getDataMoment() : null;

				// This checks the token reply's code, and that the detail reply has its data part (an
				// error reply has none). Otherwise the detail reply's message is toasted.
				if (TOKEN_STATUS.equals("200") && data != null) {
					txtTitleLaporan.setText(data.getLaporanIsi());
					txtTanggal.setText(data.getLaporanTanggal());
					txtStatus.setText(data.getAddlaporPesan());
					// The spinner shows while the image loads. Only onSuccess hides it, so it
					// stays visible if loading fails.
					spinnerImage.setVisibility(View.VISIBLE);
					
					Picasso.with(this).load(dataMoment.getImageUrl()).into(imgLapor, new Callback() {
						
						@Override
						public void onSuccess() {
							spinnerImage.setVisibility(View.GONE);
						}
						
						@Override
						public void onError() {
							
						}
					});
					
				} else {
					Toast.makeText(this, detailLapor.getMessage(),
							Toast.LENGTH_LONG).show();
				}

			} else {
				// token response: store it, then request the report detail
				getToken = (GetToken) responseBodyClass;
				// The code is kept for the detail branch, which shows data only when it equals
				// "200". The token is stored whatever the code is.
				TOKEN_STATUS = getToken.getCode();
				tinyDB.putString("TOKEN", getToken.getToken());
				getData();

			}
		}
	}

	/**
	 * Left empty; the progress dialog uses its own cancel listener set in getToken.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed so the custom animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.open_main,R.anim.close_next);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either request may still be pending when the activity goes away, so both are cancelled
		// if they were created.
		if (httpRequest != null)
			httpRequest.cancelRequest();
		if (httpRequestToken != null)
			httpRequestToken.cancelRequest();
	}

}
