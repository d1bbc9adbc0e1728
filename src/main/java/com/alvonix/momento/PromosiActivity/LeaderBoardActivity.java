/*
 * Shows a points leaderboard below a header image that cycles with a fade. It posts the API key to
 * get a token and stores it, then posts that token with a date range from a fixed start date to
 * today to get the list. Both replies come through onFinish, which tells them apart with
 * isFinishGetToken and checks TOKEN_STATUS. The refresh button cancels the pending requests and
 * restarts from the token step. A Handler reposts the header runnable every four seconds until
 * onDestroy removes it, and onDestroy also cancels the requests.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.adapter.AdapterLeaderBoard;
import com.alvonix.momento.component.Algo;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.Datum;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.LeaderBoard;
import com.alvonix.socabandung.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardActivity extends Activity implements
		RequestListener {

	TextView txtTitle;
	ImageView btnBack, btnRefresh;
	TinyDB tinyDB;
	Fonts fonts;

	HttpRequest<LeaderBoard> httpRequest;
	HttpRequest<GetToken> httpRequestToken;

	LeaderBoard leaderBoard;
	GetToken getToken;
	ArrayList<Datum> datums;

	ProgressHUD progressHUD;

	boolean isFinishGetToken = false;
	String TOKEN_STATUS = "";

	ListView listLeaderBoard;
	AdapterLeaderBoard adapterLeaderBoard;
	ImageView imgHeader;

	Animation fadeIn;
	Handler handler;
    /**
     * The three header images that the runnable shows in turn.
     */
    int headerArray[] = {R.drawable.leaderboard_header_image1_alt,R.drawable.leaderboard_header_image2_alt,R.drawable.leaderboard_header_image3_alt};
    Algo algo;
    String dateNow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tinyDB = new TinyDB(this);
		fonts = new Fonts(this);
		algo = new Algo(this);
		// Read only once, so the end of the range stays at the date the screen opened, even after
		// a refresh.
		dateNow = algo.getDateDoank();
		setContentView(R.layout.activity_leaderboard);

		listLeaderBoard = (ListView) findViewById(R.id.listLeaderboard);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

		txtTitle.setTypeface(fonts.Bellerose());
		txtTitle.setText("LEADERBOARD");

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The earlier requests are stopped before getToken replaces the fields that hold
				// them.
				if (httpRequest != null)
					httpRequest.cancelRequest();
				if (httpRequestToken != null)
					httpRequestToken.cancelRequest();

				getToken();
			}
		});

		// imgHeader has to be found before runnable.run(), because the runnable writes to it
		// straight away.
		View view = getLayoutInflater().inflate(R.layout.layout_leaderboard_header,
				null);
		imgHeader = (ImageView) view.findViewById(R.id.leaderBoardHeader);
        
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
        handler = new Handler();
        // The first image shows at once, and each run schedules the next one; handler must already
        // exist because run posts to it.
        runnable.run();
		
		// Added before onFinish sets any adapter. Older Android versions require headers to be
		// added before setAdapter.
		listLeaderBoard.addHeaderView(view);

		getToken();
	}
	
	private String getJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", tinyDB.getString("TOKEN"));
		// Fixed start of the date range; dt2 ends it at today.
		jsonObject.put("dt1", "2014-10-27");
		jsonObject.put("dt2", dateNow);
		return jsonObject.toString();
	}

	private void getData() {
		// Set before sending so that onFinish treats the next reply as the leaderboard reply.
		isFinishGetToken = true;

		httpRequest = new HttpRequest<LeaderBoard>(
				"https://service.example/services.svc/moment/gettop10userpoint",
				RequesMode.Post, this, new LeaderBoard());
		  try {
			httpRequest.executeSoca(this, getJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new dialog for this request. The token dialog was already dismissed at the start of
		// onFinish, before getData ran.
		progressHUD = ProgressHUD.show(this,
				getResources().getString(R.string.harap_tunggu), true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						httpRequest.cancelRequest();
					}
				});

	}
	private void getToken() {
		// The state is reset so that the coming reply takes the token branch.
		isFinishGetToken = false;
		TOKEN_STATUS = "";

		httpRequestToken = new HttpRequest<GetToken>(
				"https://service.example/services.svc/getToken",
				RequesMode.Post, this, new GetToken());
		httpRequestToken.executeSoca(
				this,
				"{\"key\":\""
						+ getResources().getString(R.string.soca_api_key) + "\"}");

		// Cancelling this dialog stops only the token request.
		progressHUD = ProgressHUD.show(this,
				getResources().getString(R.string.harap_tunggu), true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						httpRequestToken.cancelRequest();
					}
				});

	}
	// cycles the header image every 4 seconds
	private Runnable runnable = new Runnable() {
        // Index of the next image to show. It lives in the runnable so it persists between runs.
        int index = 0;
        
        @Override
        public void run() {
        	imgHeader.setBackgroundResource(headerArray[index]);
        	imgHeader.startAnimation(fadeIn);
            
            index++;
            
            // Wraps around; with three images the index runs 0, 1, 2, 0.
            if (index >= headerArray.length)
            	index = 0;
            
            // Reposts itself forever; only removeCallbacks in onDestroy stops it.
            handler.postDelayed(this, 4000);
        }
    };
		
	@Override
	public void onFinish(Object responseBodyClass) {
		// Dismissed first for every reply, including null ones, before the routing below.
		progressHUD.dismiss();
		if (responseBodyClass != null) {
			if (isFinishGetToken) {

				// If the token code was not "200", the leaderboard reply is ignored and the list
				// stays as it was.
				if (TOKEN_STATUS.equals("200")) {
					leaderBoard = (LeaderBoard) responseBodyClass;

					TOKEN_STATUS = "";
					// Cleared after the leaderboard reply is used, which returns the state to
					// where getToken starts.
					isFinishGetToken = false;

					// For example, code "200" shows the list with no toast, "7733" shows only the
					// toast, and any other code shows both the toast and the list.
					if (!leaderBoard.getCode().equals("200")) {
						Toast.makeText(getApplicationContext(),
								leaderBoard.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
					if (!leaderBoard.getCode().equals("7733")) {
						datums = leaderBoard.getData();

						adapterLeaderBoard = new AdapterLeaderBoard(this,
								datums);
						listLeaderBoard.setAdapter(adapterLeaderBoard);
					}

					
				}

			} else {
				// token response: store it, then request the leaderboard
				getToken = (GetToken) responseBodyClass;
				// The code is stored even when it is not "200"; in that case the check at the top
				// of the leaderboard branch drops the next reply.
				TOKEN_STATUS = getToken.getCode();
				tinyDB.putString("TOKEN", getToken.getToken());
				getData();
			}

		}
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.open_main,R.anim.close_next);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the header cycling, which would otherwise keep reposting after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		if (httpRequest != null)
			httpRequest.cancelRequest();
		if (httpRequestToken != null)
			httpRequestToken.cancelRequest();
	}

}
