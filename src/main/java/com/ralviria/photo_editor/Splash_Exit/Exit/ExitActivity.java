/*
 * Exit confirmation screen that also shows a three-column grid of promoted apps. On create it
 * builds the views and then loads the list. When online, it asks AppDataParser for the exit list
 * and shows AppConfig.exitApps if that list already holds items. When offline, it parses the JSON
 * saved under the exit_json preference. A list arriving through onExitLoaded is stored in
 * AppConfig.exitApps and shown. A NetworkChangeReceiver is registered for connectivity broadcasts
 * in onResume and unregistered in onPause.
 */
package com.ralviria.photo_editor.Splash_Exit.Exit;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;
import com.ralviria.photo_editor.Splash_Exit.parser.AppDataParser;
import com.ralviria.photo_editor.Splash_Exit.parser.NetworkChangeReceiver;
import com.ralviria.photo_editor.Splash_Exit.parser.model.AppItem;
import com.ralviria.photo_editor.gcm_notification.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements AppDataParser.AppListCallback {
    AppDataParser appParser;
    RecyclerView appList;
    GridLayoutManager layoutManager;
    BroadcastReceiver networkReceiver;
    private TextView noButton;
    private TextView yesButton;
    private AppListAdapter appAdapter;
    private PrefsHelper prefs;

    /**
     * Each call builds a new adapter for the given list and shows the grid, which initViews keeps
     * hidden until then.
     */
    private void showApps(ArrayList<AppItem> appItems) {
        appList.setVisibility(View.VISIBLE);
        this.appAdapter = new AppListAdapter(this, appItems);
        appList.setAdapter(this.appAdapter);
        appList.setLayoutManager(this.layoutManager);
    }

    private void initViews() {
        this.noButton = (TextView) findViewById(R.id.btnNo);
        this.yesButton = (TextView) findViewById(R.id.btnYes);
        this.appList = (RecyclerView) findViewById(R.id.rvApplist);
        this.appList.setHasFixedSize(true);
        this.appList.setVisibility(View.GONE);
        // Three columns, scrolling vertically.
        this.layoutManager = new GridLayoutManager(this, 3);
        this.layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the caller that the user confirmed exit. No finishes without
                // setting a result, which the caller receives as RESULT_CANCELED.
                ExitActivity.this.setResult(RESULT_OK);
                ExitActivity.this.finish();
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(16)
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });
    }

    private void fetchAppList() {
        // Passes this activity to the parser together with the path of the exit list.
        this.appParser.loadExitData(this, "/app_link/photovideo_exit2");
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one that is neither connected nor connecting, counts as offline.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        }
        // An active connection of any other type than Wi-Fi and mobile counts as offline here.
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
            return true;
        }
        return false;
    }

    // Offline fallback: show the app list saved in preferences
    private void loadCachedApps() {
        // Nothing is shown when the preference is null or empty or its data array is empty;
        // malformed JSON is only logged.
        String response = this.prefs.getString("exit_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                // Expects an object whose data key holds the array that parseApps turns into
                // AppItems.
                JSONArray dataArray = new JSONObject(response).getJSONArray("data");
                if (dataArray.length() != 0) {
                    showApps(this.appParser.parseApps(dataArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> result) {
    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> result) {
        // A null or empty result leaves the current display untouched and does not overwrite the
        // stored list.
        if (result != null && result.size() > 0) {
            AppConfig.exitApps = result;
            showApps(result);
        }
    }

    public void onNetworkChanged() {
        try {
            if (isNetworkConnected()) {
                fetchAppList();
                // A list already held in AppConfig.exitApps from an earlier load is shown straight
                // away.
                if (AppConfig.exitApps.size() > 0) {
                    showApps(AppConfig.exitApps);
                } else {
                    fetchAppList();
                }
            } else {
                loadCachedApps();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Left empty so the back key neither closes the screen nor exits; the user has to choose Yes
     * or No.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        this.appParser = new AppDataParser();
        this.prefs = PrefsHelper.getInstance(this);
        try {
            initViews();
            // Runs once here after initViews, because showApps needs appList and layoutManager to
            // exist.
            onNetworkChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // screen is in the foreground.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new receiver bound to this activity is created on every resume and replaces the
            // one held in the field.
            this.networkReceiver = new NetworkChangeReceiver(this);
            registerReceiver(this.networkReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ignored) {
        }
    }
}
