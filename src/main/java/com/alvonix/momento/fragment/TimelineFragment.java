/*
 * Shows a paged public timeline in a list, first from a cached copy and then from the server. Each
 * load round runs getToken, whose token reply reaches onFinish, is saved to TinyDB and triggers
 * getData; the timeline reply reaches the same onFinish, which tells the two apart by
 * isFinishGetToken. Pages are appended to arrayList and the adapter is rebuilt, while the scroll
 * listener asks for the next page when the footer comes into view. isFinishLoad guards each new
 * request so that one load runs at a time, and pulling to refresh starts a fresh round from page
 * 0.
 */
package com.alvonix.momento.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.Network;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.momento.adapter.AdapterTimeLine;
import com.alvonix.momento.component.Algo;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.GetToken;
import com.alvonix.momento.model.timeline.Data;
import com.alvonix.momento.model.timeline.TimeLine;
import com.alvonix.socabandung.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TimelineFragment extends Fragment implements RequestListener {
    ListView listTimeLine;
    SwipeRefreshLayout viewSwipe;
    ImageView arrowUp;

    AdapterTimeLine adapterTimeLine;

    /**
     * The last page received, or the cached page shown at start; onFinish copies its rows into
     * arrayList.
     */
    ArrayList<Data> datas;
    TimeLine timeLine;
    GetToken getToken;
    HttpRequest<GetToken> httpRequestToken = null;
    HttpRequest<TimeLine> httpRequest = null;
    TinyDB tinyDB;
    /**
     * Every row loaded in the current round, in page order; getToken replaces it with an empty
     * list so a refresh starts over.
     */
    ArrayList<Data> arrayList = new ArrayList<>();
    Fonts fonts;
    Algo algo;

    /**
     * Routes onFinish: false while the token request is out, true once getData sends a timeline
     * request.
     */
    boolean isFinishGetToken = false;
    /**
     * Code of the last token reply; apart from the check in onFinish it is only logged.
     */
    String TOKEN_STATUS = "";
    /**
     * True when no request is running; starts true so the first pull or page request is allowed.
     */
    boolean isFinishLoad = true;

    private View view;
    /**
     * Top row recorded by the scroll listener and restored after each adapter rebuild, so
     * appending a page leaves the list where the user was.
     */
    private int firstVisibleIndex = 0;
    /**
     * Row count the server reports for the whole timeline, compared against the size of arrayList.
     */
    private double totalRow = 0;

    boolean hasMorePages = false;
    /**
     * Page number sent in the next timeline request; getToken resets it to 0.
     */
    int pageIndex = 0;

    Handler handler = new Handler();
    /** The 30 s limit of the running round; removed once its first page arrives. */
    Runnable timeout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());
        fonts = new Fonts(getActivity());
        algo = new Algo(getActivity());

        view = inflater.inflate(R.layout.fragment_timeline, container,false);

        arrowUp = (ImageView) view.findViewById(R.id.arrow_up);
        listTimeLine = (ListView) view.findViewById(R.id.listLeaderboard);
        viewSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);

        viewSwipe.setColorScheme(
                R.color.blue,
                R.color.blue_leaderboard,
                R.color.yellow,
                R.color.blue_btn_bg_color
        );
        // Pull-to-refresh is off here; the scroll listeners set below turn it on while the first
        // row shows. The spinner shows while the first load runs.
        viewSwipe.setEnabled(false);
        viewSwipe.setRefreshing(true);

        // Being offline only shows a toast; the round below still starts and ends by its 30 s
        // limit if nothing answers.
        if (!Network.isConnectingToInternet(getActivity())) {
            Toast.makeText(getActivity(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
        }

        viewSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running starts nothing.
                if(isFinishLoad){
                    viewSwipe.setRefreshing(true);
                    getToken();
                }
            }
        });

        listTimeLine.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(firstVisibleItem == 0){
                    viewSwipe.setEnabled(true);
                } else {
                    viewSwipe.setEnabled(false);
                }
            }
        });

        // Added before any adapter is set, as older ListView versions require. The footer counts
        // in totalItemCount, so the paging check fires when it scrolls into view.
        View footer = getActivity().getLayoutInflater().inflate(R.layout.layout_dummy_footer, null);
        listTimeLine.addFooterView(footer);

        // After 200 ms, shows the first page saved by an earlier successful round, if any, while
        // the live round runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tinyDB.getObject("TIMELINE", TimeLine.class) != null){
                    timeLine = tinyDB.getObject("TIMELINE", TimeLine.class);
                    datas = timeLine.getData();

                    adapterTimeLine = new AdapterTimeLine(getActivity(), datas);
                    listTimeLine.setAdapter(adapterTimeLine);
                }
            }
        }, 200);

        // A ListView holds one scroll listener, so this one replaces the listener set above (which
        // ran once, when set) and also keeps pull-to-refresh on only while the first row shows.
        listTimeLine.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                int lastScreen = firstVisibleItem + visibleItemCount;
                // With 10 rows plus the footer, totalItemCount is 11; first visible 3 and 8
                // visible also give 11, so page pageIndex is requested. isFinishLoad stops repeat
                // calls while that load runs.
                if(lastScreen == totalItemCount && hasMorePages && isFinishLoad){
                    viewSwipe.setRefreshing(true);
                    getData();
                }
                if(firstVisibleItem == 0){
                    arrowUp.setVisibility(View.GONE);
                }
                viewSwipe.setEnabled(firstVisibleItem == 0);
            }
        });

        arrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first row.
                listTimeLine.setSelection(0);
            }
        });


        // Starts the first round; the cached page may show before its reply.
        getToken();
        return view;
    }

    /**
     * Clears the round's rows, position, page counters and flags, then requests a token with the
     * API key. The timeline request follows only from the token branch of onFinish.
     */
    private void getToken() {
        arrayList = new ArrayList<>();
        isFinishLoad = false;
        isFinishGetToken = false;
        TOKEN_STATUS = "";
        firstVisibleIndex = 0;
        totalRow = 0;

        hasMorePages = false;
        pageIndex = 0;

        httpRequestToken = new HttpRequest<>("https://api.example/socaservices.svc/getToken", RequesMode.Post, this, new GetToken());
        // The body is built by concatenation as a JSON object with one "key" field taken from a
        // string resource.
        httpRequestToken.executeSoca(getActivity(), "{\"key\":\""+getResources().getString(R.string.soca_api_key)+"\"}");
        // After 30 s, if no timeline page has arrived, this stops the spinner, cancels both
        // requests and lets the user pull again. Without a timeline response isFinishLoad stays
        // false, so a non-200 token reply also ends here. An earlier round's limit is dropped.
        handler.removeCallbacks(timeout);
        timeout = new Runnable() {
            @Override
            public void run() {
                if(!isFinishLoad){
                    viewSwipe.setRefreshing(false);
                    if (httpRequestToken != null) {
                        httpRequestToken.cancelRequest();
                    }

                    if (httpRequest != null) {
                        httpRequest.cancelRequest();
                    }
                    isFinishLoad = true;
                }
            }
        };
        handler.postDelayed(timeout, 30000);
    }

    /**
     * Builds the timeline request body from the saved token and pageIndex; page size is fixed at
     * 10, so pageIndex 2 asks for rows 20 to 29.
     */
    private String getJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", tinyDB.getString("TOKEN"));
        jsonObject.put("is_paging", "true");
        jsonObject.put("page_index", pageIndex);
        jsonObject.put("page_size", 10);

        return jsonObject.toString();
    }

    /**
     * Marks the load as running and routes the reply to the timeline branch of onFinish. If the
     * body cannot be built, the error is printed, nothing is sent and isFinishLoad stays false.
     */
    private void getData() {
        isFinishLoad = false;
        isFinishGetToken = true;
        httpRequest = new HttpRequest<>("https://api.example/socaservices.svc/moment/publictimeline", RequesMode.Post, this, new TimeLine());
        try {
            httpRequest.executeSoca(getActivity(), getJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result is ignored. isFinishLoad then stays false, which blocks refresh and paging
     * until a new load finishes (for a round's first page, until its 30 s limit ends it).
     */
    @Override
    public void onFinish(Object object) {
        if (object != null) {
            if (isFinishGetToken) {
                viewSwipe.setRefreshing(false);
                timeLine = (TimeLine) object;
                isFinishLoad = true;
                // The round has its page, so its limit cannot cancel a later page request.
                handler.removeCallbacks(timeout);
                if (timeLine.getCode().equals("200")) {
                    // Only page 0 is cached, so the cache holds the start of the timeline from the
                    // latest successful round.
                    if (pageIndex == 0) {
                        tinyDB.putObject("TIMELINE", timeLine);
                    }

                    datas = timeLine.getData();
                    totalRow = timeLine.getTotal_row();

                    for (int i = 0; i < datas.size(); i++) {
                        arrayList.add(datas.get(i));
                    }

                    // With totalRow 25: page 0 gives 10 rows so pageIndex becomes 1, page 1 gives
                    // 20 and pageIndex becomes 2, page 2 gives 25 and paging stops.
                    if ((arrayList.size()) < totalRow) {
                        hasMorePages = true;
                        pageIndex = pageIndex + 1;
                    } else {
                        hasMorePages = false;
                    }

                    // The adapter gets the whole list each time, and setSelection puts the user
                    // back at the row they had on top.
                    adapterTimeLine = new AdapterTimeLine(getActivity(), arrayList);
                    listTimeLine.setAdapter(adapterTimeLine);
                    listTimeLine.setSelection(firstVisibleIndex);
                    Log.d("selesai", TOKEN_STATUS);
                } else {
                    // The server's message is shown; isFinishLoad is already true, so the user can
                    // pull again.
                    Toast.makeText(getActivity(), timeLine.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                getToken = (GetToken) object;
                TOKEN_STATUS = getToken.getCode();
                // The token is saved even when the code is not 200; getJson reads it back from
                // TinyDB.
                tinyDB.putString("TOKEN", getToken.getToken());
                // Any other code ends the reply path here; the round then ends by its 30 s limit.
                if (TOKEN_STATUS.equals("200")) {
                    getData();
                }
                Log.d("sini", TOKEN_STATUS);
            }
        }
    }

    /**
     * Cancels both requests when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache preload and the 30 s limit go with the view; onCreateView posts them again.
        handler.removeCallbacksAndMessages(null);
        if (httpRequest != null) {
            httpRequest.cancelRequest();
        }

        if (httpRequestToken != null) {
            httpRequestToken.cancelRequest();
        }
    }
}
