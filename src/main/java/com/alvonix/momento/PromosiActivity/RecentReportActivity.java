/*
 * Shows the logged-in user's recent reports as a list, fetched through two chained POST requests
 * that share one RequestListener callback. getToken asks for a session token using the app key.
 * Its reply in onFinish stores the token and starts getData, which requests the first page of the
 * user's reports. onFinish tells the two replies apart by isFinishGetToken, which getToken clears
 * and getData sets, and it fills the list only when the token reply carried code 200.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.adapter.AdapterRecentReport;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.laporByUser.Datum;
import com.alvonix.momento.model.laporByUser.Lapor;
import com.alvonix.socabandung.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentReportActivity extends Activity implements RequestListener{
    HttpRequest<Lapor> httpRequestRecentLapor;
    HttpRequest<GetToken> httpRequestToken;
    TinyDB tinyDB;
    Fonts fonts;
    TextView txtTitle;
    ImageView btnBack,btnRefresh;
    ListView listRecent;
    ProgressHUD progressHUD;
    GetToken getToken;
    Lapor recentLapor;
    ArrayList<Datum> datums;
    boolean isFinishGetToken = false;
    /**
     * Holds the code of the latest token reply; it is cleared on every new token request and after
     * a report reply is handled.
     */
    String TOKEN_STATUS = "";
    AdapterRecentReport adapterRecentReport;
    /**
     * Fonts and TinyDB are created before super.onCreate. Reports load automatically only when
     * IS_LOGGED is stored as true; otherwise only the refresh button starts a fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fonts = new Fonts(this);
        tinyDB = new TinyDB(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_report);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        listRecent = (ListView) findViewById(R.id.listRecent);

        txtTitle.setTypeface(fonts.Bellerose());

        txtTitle.setText("RECENT REPORT");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending request of either kind is cancelled before restarting from the token
                // step, since onFinish routes replies only by isFinishGetToken, which the restart
                // resets.
                if (httpRequestRecentLapor!=null){httpRequestRecentLapor.cancelRequest();}
                if (httpRequestToken!=null){httpRequestToken.cancelRequest();}
                getToken();
            }
        });
        if (tinyDB.getBoolean("IS_LOGGED")) {getToken();}
    }

    /**
     * Resets the routing state so the next reply is treated as a token reply. progressHUD is
     * replaced by a new dialog whose cancel aborts this request.
     */
    private void getToken(){
        isFinishGetToken = false;
        TOKEN_STATUS = "";
        httpRequestToken = new HttpRequest<>("https://api.example/services.svc/getToken", RequesMode.Post, RecentReportActivity.this, new GetToken());
        httpRequestToken.executeSoca(this, "{\"key\":\"" + getResources().getString(R.string.soca_api_key) + "\"}");
        progressHUD = ProgressHUD.show(this, getResources().getString(R.string.harap_tunggu), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                httpRequestToken.cancelRequest();
            }
        });
    }

    /**
     * Asks for the first page (index 0) of 10 reports for the stored user. ID is read as a double,
     * the way registration saves it, and is_paging is sent as the string "true".
     */
    private String getJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", tinyDB.getString("TOKEN"));
        jsonObject.put("is_paging", "true");
        jsonObject.put("page_size", 10);
        jsonObject.put("page_index", 0);
        jsonObject.put("user_id", tinyDB.getDouble("ID"));
        return jsonObject.toString();
    }

    private void getData(){
        // Set before sending so that the report reply takes the report branch of onFinish.
        isFinishGetToken = true;
        httpRequestRecentLapor = new HttpRequest<>("https://api.example/services.svc/lapor/getbyuserid", RequesMode.Post, this, new Lapor());
        try {
            httpRequestRecentLapor.executeSoca(this, getJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressHUD = ProgressHUD.show(this, getResources().getString(R.string.harap_tunggu), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                httpRequestRecentLapor.cancelRequest();
            }
        });
    }

    @Override
    public void onFinish(Object object) {
        // Dismisses whichever dialog the latest request opened; a null reply ends here with no
        // message.
        progressHUD.dismiss();
        if (object!=null){
            if (isFinishGetToken) {
                // A report reply is used only if the token reply had code 200; otherwise it is
                // dropped without a message and the flags stay as they are.
                if (TOKEN_STATUS.equals("200")) {
                    recentLapor = (Lapor)object;
                    TOKEN_STATUS = "";
                    isFinishGetToken = false;
                    // Any code other than 200 shows the server message. After that, 7733 does
                    // nothing more, and only 200 replaces the list with a new adapter over the
                    // returned data.
                    if (!recentLapor.getCode().equals("200")){
                        Toast.makeText(getApplicationContext(),recentLapor.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    if (recentLapor.getCode().equals("7733")){

                    }else if (recentLapor.getCode().equals("200")){
                        datums = recentLapor.getData();
                        adapterRecentReport = new AdapterRecentReport(RecentReportActivity.this, datums);
                        listRecent.setAdapter(adapterRecentReport);
                    }

                }
            }else {
                getToken = (GetToken)object;
                // The token is stored and getData is called whatever the code, so the report
                // request is sent even after a token reply without 200.
                TOKEN_STATUS = getToken.getCode();
                tinyDB.putString("TOKEN",getToken.getToken());
                getData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request when the activity is destroyed.
        if (httpRequestRecentLapor!=null){httpRequestRecentLapor.cancelRequest();}
        if (httpRequestToken!=null){httpRequestToken.cancelRequest();}
    }
}
