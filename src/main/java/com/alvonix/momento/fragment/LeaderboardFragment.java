/*
 * Lists the leaderboard fetched from the backend through two chained POSTs. getToken requests a
 * token; when it arrives, onFinish stores it in TinyDB and calls getData, which sends it with a
 * date range to fetch the leaderboard. Both requests report to the same onFinish, which tells them
 * apart by isFinishGetToken, set in getData. A successful leaderboard is cached in TinyDB under
 * LEADERBOARD and shown through AdapterLeaderBoard; the cached copy is also shown 200 ms after the
 * view is built. One Handler drives the rotating header image, that preload and the 30 s limit of
 * each round.
 */
package com.alvonix.momento.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.Network;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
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

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LeaderboardFragment extends Fragment implements RequestListener {


    /*All request class*/
    HttpRequest<LeaderBoard> httpRequest=null;
    /**
     * Both requests are null until the first round starts; they are kept so the 30 s limit and
     * onDestroyView can cancel the latest of each.
     */
    HttpRequest<GetToken> httpRequestToken=null;

    /*view*/
    private View view;
    ListView listLeaderBoard;
    ImageView imgHeader;
    SwipeRefreshLayout viewSwipe;
    /*clas*/
    TinyDB tinyDB;
    Fonts fonts;
    Algo algo;
    /*model*/
    ArrayList<Datum> datums;
    AdapterLeaderBoard adapterLeaderBoard;
    LeaderBoard leaderBoard;
    GetToken getToken;
    /*string*/
    String dateNow;
    /*int*/
    int[] headerArray = {R.drawable.leaderboard_header_image1_alt,
            R.drawable.leaderboard_header_image2_alt,R.drawable.leaderboard_header_image3_alt};
    /*boolean*/
    boolean isFinishGetToken=false;
    /**
     * Code of the latest token response; the leaderboard is applied only when this is "200". Each
     * round resets it to empty.
     */
    String TOKEN_STATUS="";
    /**
     * True once a leaderboard response has been handled or the round's 30 s limit has ended it.
     * Pull-to-refresh is ignored until then, so rounds do not overlap.
     */
    boolean isFinishLoad=false;
    /*animation scroll header image */
    private Runnable runnable;
    Animation fadeIn;
    Handler handler;
    /** The 30 s limit of the running round; removed when its leaderboard arrives. */
    Runnable timeout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tinyDB= new TinyDB(getActivity());
        fonts = new Fonts(getActivity());
        algo= new Algo(getActivity());

        view=inflater.inflate(R.layout.activity_leaderboard,container,false);
        // LaporActivity has its own title bar; the layout's bar serves LeaderBoardActivity only.
        view.findViewById(R.id.topBar).setVisibility(View.GONE);

        listLeaderBoard=(ListView)view.findViewById(R.id.listLeaderboard);
        viewSwipe=(SwipeRefreshLayout)view.findViewById(R.id.swipeLayout);
        viewSwipe.setColorScheme(R.color.blue,R.color.blue_leaderboard,R.color.yellow,R.color.blue_btn_bg_color);

        // Starts with swipe disabled and the spinner showing. The scroll listener turns swipe on
        // at the top of the list, and the end of a round stops the spinner.
        viewSwipe.setEnabled(false);
        viewSwipe.setRefreshing(true);

        // Being offline only shows a warning; the requests are still sent below.
        if(!Network.isConnectingToInternet(getActivity())){
            Toast.makeText(getActivity(),"Tidak ada koneksi internet",Toast.LENGTH_LONG).show();
        }

        viewSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a round is running, so a pull during loading starts nothing.
                if(isFinishLoad){
                    viewSwipe.setRefreshing(true);
                    getToken();
                }
            }
        });

        listLeaderBoard.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                // Swipe is on only while position 0, the header, is the first visible row, so a
                // pull further down the list scrolls instead of refreshing.
                if(firstVisibleItem==0)
                    viewSwipe.setEnabled(true);
                else viewSwipe.setEnabled(false);
            }
        });

        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_leaderboard_header, null);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.layout_dummy_footer, null);

        imgHeader=(ImageView)header.findViewById(R.id.leaderBoardHeader);
        fadeIn=AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);

        handler = new Handler();

        // Each run shows headerArray[index] with a fade-in, then moves index on in a cycle (0, 1,
        // 2, 0, …) and posts itself again after 4 s. It keeps going until onDestroyView clears the
        // handler.
        runnable=new Runnable(){
            int index=0;
            @Override
            public void run() {
                imgHeader.setBackgroundResource(headerArray[index]);
                imgHeader.startAnimation(fadeIn);
                index++;
                if(index>=headerArray.length)
                    index=0;
                handler.postDelayed(this,4000);
            }
        };

        // The first run happens at once, so the header has an image before the header view is
        // added to the list.
        runnable.run();

        listLeaderBoard.addHeaderView(header);
        listLeaderBoard.addFooterView(footer);

        // Shows the copy cached by the last successful round, so the list has content while the
        // requests run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tinyDB.getObject("LEADERBOARD", LeaderBoard.class)!=null){
                    leaderBoard=tinyDB.getObject("LEADERBOARD",LeaderBoard.class);
                    datums=leaderBoard.getData();
                    adapterLeaderBoard = new AdapterLeaderBoard(getActivity(), datums);
                    listLeaderBoard.setAdapter(adapterLeaderBoard);
                }
            }
        }, 200);

        getToken();

        return  view;
    }

    private String getJson() throws JSONException {
        // dt2 is today's date from Algo and dt1 is a fixed start, so every request covers the span
        // from that start up to today.
        dateNow= algo.getDateDoank();
        JSONObject jsonObject= new JSONObject();
        jsonObject.put("token",tinyDB.getString("TOKEN"));
        jsonObject.put("dt1","2014-10-27");
        jsonObject.put("dt2",dateNow);
        return jsonObject.toString();
    }

    private void getData(){

        // Set before the request goes out, so the next non-null onFinish is read as the
        // leaderboard and not as a token.
        isFinishGetToken=true;

        httpRequest=new HttpRequest<LeaderBoard>("https://backend.example/services.svc/moment/gettop10userpoint", RequesMode.Post,this, new LeaderBoard());
        try {
            // Sends the token that onFinish saved. If building the body throws JSONException, it
            // is only printed and no request goes out, so the round ends through the 30 s limit.
            httpRequest.executeSoca(getActivity(), getJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets state for a fresh token-then-leaderboard round. If the leaderboard has not arrived
     * after 30 s, the spinner stops, both requests are cancelled and refresh is allowed again.
     */
    private void getToken(){
        isFinishLoad=false;
        isFinishGetToken=false;
        TOKEN_STATUS="";

        httpRequestToken=new HttpRequest<GetToken>("https://backend.example/services.svc/getToken", RequesMode.Post,this, new GetToken());
        // The body is a one-field JSON object holding the API key from resources, built by string
        // concatenation.
        httpRequestToken.executeSoca(getActivity(),"{\"key\":\""+ getResources().getString(R.string.soca_api_key)+"\"}");

        // Drops the previous round's limit first, so only the newest round's 30 s timer can fire.
        handler.removeCallbacks(timeout);
        timeout=new  Runnable(){

            @Override
            public void run(){

                viewSwipe.setRefreshing(false);
                if(httpRequest!=null)
                    httpRequest.cancelRequest();
                if(httpRequestToken!=null)
                    httpRequestToken.cancelRequest();
                isFinishLoad=true;

            }
        };
        handler.postDelayed(timeout, 30000);

    }

    @Override
    public void onFinish(Object object) {
        // A null result changes nothing, so the spinner stays on until the 30 s limit ends the
        // round.
        if(object!=null){
            // True means this result answers getData. The round ends here whatever the codes are,
            // and its limit is removed.
            if(isFinishGetToken){
                viewSwipe.setRefreshing(false);
                isFinishLoad=true;
                isFinishGetToken=false;
                handler.removeCallbacks(timeout);
                // With any token code other than "200", the leaderboard result is ignored and only
                // the spinner and flags are reset.
                if(TOKEN_STATUS.equals("200")){
                    leaderBoard=(LeaderBoard)object;
                    if(!leaderBoard.getCode().equals("200"))
                        Toast.makeText(getActivity(),leaderBoard.getMessage(),Toast.LENGTH_LONG).show();
                    // Any code but "200" shows the message and returns early, leaving the previous
                    // list and cache unchanged.
                    if(!leaderBoard.getCode().equals("200"))
                        return;
                    datums=leaderBoard.getData();
                    tinyDB.putObject("LEADERBOARD", leaderBoard);
                    adapterLeaderBoard = new AdapterLeaderBoard(getActivity(), datums);
                    listLeaderBoard.setAdapter(adapterLeaderBoard);
                }
                Log.d("selesai",TOKEN_STATUS);
            }else{

                // Token branch: the code is kept for the check above, and the token is saved even
                // when the code is not "200". The leaderboard request follows at once.
                getToken=(GetToken)object;
                TOKEN_STATUS=getToken.getCode();
                tinyDB.putString("TOKEN",getToken.getToken());

                getData();
                Log.d("sini",TOKEN_STATUS);
            }
        }
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Cancels both requests and drops the header cycle, the cache preload and the 30 s limit
        // when the view is destroyed; onCreateView starts them all again.
        handler.removeCallbacksAndMessages(null);
        if(httpRequest!=null)
            httpRequest.cancelRequest();
        if(httpRequestToken!=null)
            httpRequestToken.cancelRequest();
    }
}
