/*
 * Fetches promoted-app lists from the service for the splash and exit screens and turns them into
 * AppItem lists. loadSplashData and loadExitData each queue a Volley GET and cache the raw JSON in
 * preferences. They report to the calling Context, which must implement AppListCallback, through
 * onSplashLoaded or onExitLoaded. Every failure path reports null, so receivers must treat null as
 * no data. Results arrive later through Volley's listeners, after the load method has returned.
 */
package com.ralviria.photo_editor.Splash_Exit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;
import com.ralviria.photo_editor.Splash_Exit.parser.model.AppItem;
import com.ralviria.photo_editor.gcm_notification.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataParser {

    private PrefsHelper prefs;
    /**
     * Builds one AppItem per array element from three required string fields. A missing field or a
     * non-object element throws inside the loop, and the whole result becomes null rather than a
     * partial list. For example, two valid elements followed by one lacking icon_link give null,
     * not two items. An empty array gives an empty list, so empty and failed results can be told
     * apart.
     */
    public ArrayList<AppItem> parseApps(JSONArray apps) {
        ArrayList<AppItem> records = new ArrayList<AppItem>();
        try {
            for (int i = 0; i < apps.length(); i++) {
                AppItem item = new AppItem();
                item.setName(apps.getJSONObject(i).getString("application_name"));
                item.setLink(apps.getJSONObject(i).getString("application_link"));
                item.setIconLink(apps.getJSONObject(i).getString("icon_link"));
                records.add(item);
            }
        }catch (Exception e){
            records = null;
        }
        return records;
    }
    /**
     * Filled by casting the load method's Context just before each report, so it always refers to
     * the Context of the load being answered.
     */
    AppListCallback callback;
    /**
     * The Context passed to either load method is cast to this interface, so that Context must
     * implement both methods.
     */
    public interface AppListCallback{
         void onSplashLoaded(ArrayList<AppItem> records);
         void onExitLoaded(ArrayList<AppItem> records);
    }
    /**
     * Also copies privacy_link and ac_link into AppConfig before reporting the list through
     * onSplashLoaded.
     */
    public void loadSplashData(final Context context, String appId){
        prefs = PrefsHelper.getInstance(context);
        RequestQueue requestQueue = null;
        try {
            requestQueue = Volley.newRequestQueue(context);
            // The URL is serviceUrl, then the appId argument, a slash, and AppConfig.appId, with
            // nothing inserted between serviceUrl and the argument. For example, an argument of
            // "x" gives serviceUrl + "x/349".
            String url = AppConfig.serviceUrl+appId+"/"+AppConfig.appId;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash",response.toString());
                                if(response != null) {
                                    // The raw body is stored under splash1_json before any field
                                    // is read, so the cached copy is kept even when parsing fails
                                    // below.
                                    prefs.putString("splash1_json",response.toString());
                                    // getString throws when a key is absent, which jumps to the
                                    // catch and reports null. A response without both links
                                    // therefore yields no app list, even if data is present.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    JSONArray appsArray = response.getJSONArray("data");
                                    if(appsArray != null){
                                        callback = (AppListCallback)context;
                                        // parseApps returns null for a malformed element, which
                                        // reaches the callback exactly like a network failure.
                                        callback.onSplashLoaded(parseApps(appsArray));
                                    }
                                }else{
                                    callback = (AppListCallback)context;
                                    callback.onSplashLoaded(null);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (AppListCallback)context;
                                callback.onSplashLoaded(null);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley routes connection failures, HTTP error statuses and bodies that are
                    // not valid JSON here, and each is reported as null.
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (AppListCallback)context;
                    callback.onSplashLoaded(null);
                }
            });

            // The request runs asynchronously, so the method returns before any callback fires.
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            // Failures while building or queuing the request report null at once, before the
            // method returns.
            e.printStackTrace();
            callback = (AppListCallback)context;
            callback.onSplashLoaded(null);
        }
    }

    /**
     * Same flow as loadSplashData, but it caches the body under exit_json, copies no links, and
     * reports through onExitLoaded.
     */
    public void loadExitData(final Context context, String appId){
        prefs = PrefsHelper.getInstance(context);
        RequestQueue requestQueue = null;
        try {
            requestQueue = Volley.newRequestQueue(context);
            String url = AppConfig.serviceUrl+appId+"/"+AppConfig.appId;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v exit",response.toString());
                                if(response != null) {
                                    // Cached before the data array is read, so a body without data
                                    // is still stored and then reported as null.
                                    prefs.putString("exit_json",response.toString());
                                    JSONArray appsArray = response.getJSONArray("data");
                                    if(appsArray != null){
                                        callback = (AppListCallback)context;
                                        callback.onExitLoaded(parseApps(appsArray));
                                    }
                                }else{
                                    callback = (AppListCallback)context;
                                    callback.onExitLoaded(null);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (AppListCallback)context;
                                callback.onExitLoaded(null);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (AppListCallback)context;
                    callback.onExitLoaded(null);
                }
            });

            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            callback = (AppListCallback)context;
            callback.onExitLoaded(null);
        }
    }
}
