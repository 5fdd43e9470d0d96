/*
 * Runs the app's home screen: it binds the start, creations, camera and privacy controls, a
 * two-row horizontal app list, a blinking promo icon and a popup menu, and sends captured or
 * picked photos to the editor. onNetworkChanged holds the network-dependent setup. When online it
 * requests interstitial and native ads, loads promo banners through loadAds, and asks the parser
 * for the app lists. When offline it rebuilds the list from cached JSON. Results are written to
 * static lists and flags on AppConfig and to this class's static fields, and showAdDialog and
 * onClick later read them. onActivityResult fits each photo to the screen, trims solid borders,
 * and stores it in EditorState before opening the editor. Receivers registered in onResume are
 * unregistered in onPause, so those two methods must stay paired.
 */
package com.ralviria.photo_editor.Splash_Exit.Splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.ralviria.photo_editor.Editor.Activities.EditingActivity;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.AdActivity;
import com.ralviria.photo_editor.Splash_Exit.Creation.MyCreationActivity;
import com.ralviria.photo_editor.Splash_Exit.Exit.ExitActivity;
import com.ralviria.photo_editor.Splash_Exit.WebActivity;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;
import com.ralviria.photo_editor.Splash_Exit.parser.AppDataParser;
import com.ralviria.photo_editor.Splash_Exit.parser.NetworkChangeReceiver;
import com.ralviria.photo_editor.Splash_Exit.parser.model.AppBanner;
import com.ralviria.photo_editor.Splash_Exit.parser.model.AppItem;
import com.ralviria.photo_editor.Splash_Exit.parser.model.ByteArrayRequest;
import com.ralviria.photo_editor.gcm_notification.PrefsHelper;
import com.ralviria.photo_editor.gcm_notification.RegistrationIntentService;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AdActivity implements View.OnClickListener, AppDataParser.AppListCallback {
    /**
     * Static, so it outlives this activity instance for the life of the process. onNetworkChanged
     * uses it to call loadNativeAd at most once per process.
     */
    private static boolean adLoaded = false;
    /**
     * Static. launchCamera sets it before the camera starts, and the gallery result overwrites it.
     * The camera branch of onActivityResult reads the file back through it, and the value survives
     * a new activity instance in the same process.
     */
    public static Uri photoUri;
    /**
     * A new receiver is created and registered on every onResume, and onPause unregisters it.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Created once in onCreate by registerDeviceToken. It is registered with LocalBroadcastManager
     * in onResume and unregistered in onPause.
     */
    private BroadcastReceiver registrationReceiver;
    private LinearLayout startLayout, myCreationLayout, moreLayout, privacyContainer, bannerContainer;
    LinearLayout nativeAdContainer;
    private ImageView bannerImage, menuIcon, adImage;
    private FrameLayout adContainer;
    private boolean hasAppList = false;
    private RecyclerView appListView;
    private AppListAdapter splashAdapter;
    private AppDataParser appLinkParser;
    Animation blinkAnimation;
    /**
     * Rebuilt on each onResume. Its dismiss listener chooses between the trigger interstitial and
     * the banner dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds only the latest banner download. Each downloadBannerImage call replaces it.
     */
    private ByteArrayRequest imageRequest;
    /**
     * Static index into AppConfig.banners for the banner that showAdDialog will show next. The
     * dialog's dismiss listener advances it and wraps it back to 0.
     */
    public static int adIndex = 0;
    /**
     * Set to true in onNetworkChanged just before the ad requests start.
     */
    public static boolean dataReady = false;
    private TextView privacyText;
    /**
     * When it is 0, a tap on the promo icon first shows a two-second wait dialog instead of
     * opening the banner dialog directly.
     */
    public static int adPending = 0;
    /**
     * Source of the cached splash JSON that loadSplashJson reads when offline.
     */
    private PrefsHelper prefs;

    /**
     * Shares a bundled drawable. It is written as image.png into the external cache, replacing the
     * file from any earlier share, and sent with ACTION_SEND together with this app's store link
     * as text.
     */
    private void shareImage() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_1);
            File file = new File(getExternalCacheDir() + "/image.png");
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                // A write failure is rethrown to the outer catch, which says that nothing is shared.
                throw new RuntimeException(e);
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // Routes through a chooser, so the user picks the target app each time.
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));

        } catch (Exception e) {
            // Every failure ends here, including the write error rethrown above and a missing
            // chooser target, so the user only sees this short toast.
            Toast.makeText(this, "Unable to share the image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AppConfig.acLink in whatever app handles ACTION_VIEW. The popup menu calls this only
     * after checking network access and that the link is not null.
     */
    private void openAppCatalog() {
        try {
            Uri uri = Uri.parse(AppConfig.acLink);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                // Only the case of no handling activity is reported. Any other exception reaches
                // the outer catch and is dropped silently.
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the banner at adIndex in a full-screen translucent dialog. Tapping the image opens the
     * banner's URL, and every dismissal moves on to the next banner.
     */
    private void showAdDialog() {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int h = displaymetrics.heightPixels;
            int w = displaymetrics.widthPixels;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.dialog_ad);
            // Sets the size after setContentView so the window fills the whole display measured
            // above.
            dialog.getWindow().setLayout(w, h);
            dialog.setCanceledOnTouchOutside(true);
            bannerImage = (ImageView) dialog.findViewById(R.id.set_banner);

            // downloadBannerImage stores a decoded bitmap once its request finishes. Until then
            // the image is loaded by Glide from the title, which loadAds fills with the banner
            // image URL.
            if (AppConfig.banners.get(adIndex).getImage() != null) {
                bannerImage.setImageBitmap(AppConfig.banners.get(adIndex).getImage());
            } else {
                Glide.with(getApplicationContext()).load(AppConfig.banners.get(adIndex).getTitle()).into(bannerImage);
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing right after opening the link runs the dismiss listener, so the
                    // next tap shows the following banner.
                    openLink(AppConfig.banners.get(adIndex).getUrl());
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Rotates through the list. With three banners the index goes 0, 1, 2, 0. With
                    // one banner, 0 equals size - 1, so the index stays at 0.
                    if (adIndex == (AppConfig.banners.size() - 1)) {
                        adIndex = 0;
                    } else {
                        if (AppConfig.banners.size() > 1) {
                            adIndex += 1;
                        }
                    }
                }
            });

            // The dialog appears only when the ads status is exactly "true" and the current banner
            // has a non-empty title. An empty banner list makes get throw, the outer catch absorbs
            // it, and nothing is shown.
            if (AppConfig.loadedFlag.matches("true")) {
                if (!AppConfig.banners.get(adIndex).getTitle().matches("")) {
                    dialog.show();
                    Log.i("jamie", "setLayoutForAd: dialog show");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the receiver that onResume registers for "registrationComplete", then starts
     * RegistrationIntentService.
     */
    private void registerDeviceToken() {

        registrationReceiver = new BroadcastReceiver() {
            @Override
            @SuppressLint("LongLogTag")
            public void onReceive(Context context, Intent intent) {
                // Reads the default SharedPreferences. The token is copied into
                // AppConfig.deviceToken only when the "sentTokenToServer" flag is true.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);

                if (sentToken) {
                    AppConfig.deviceToken = sharedPreferences.getString("device_token", null);
                    Log.d("TAG", "onReceive() called with: DEVICE_ID[ " + AppConfig.deviceToken + " ]");
                }
            }
        };

        Intent intentService = new Intent(this, RegistrationIntentService.class);
        startService(intentService);
    }

    /**
     * Returns true only when an active network exists and the Wi-Fi or mobile network reports
     * connected or connecting. Any other transport counts as offline here.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // && binds tighter than ||, so this reads as (mobile is up) or (Wi-Fi is up).
            if (mobileInfo != null
                    && mobileInfo.isConnectedOrConnecting()
                    || wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    private void fetchSplashAd() {
        // This activity, which implements AppDataParser.AppListCallback, is passed as the
        // listener. Its onSplashLoaded receives the parsed list.
        appLinkParser.loadSplashData(this, "/app_link/photovideo_splash2");
    }

    private void fetchExitAd() {
        // Same pattern as fetchSplashAd. onExitLoaded receives the list, which is only stored in
        // AppConfig.
        appLinkParser.loadExitData(this, "/app_link/photovideo_exit2");
    }

    /**
     * Offline fallback. It reads the cached splash JSON, takes the catalog and privacy links from
     * it, and fills the app list from its "data" array.
     */
    private void loadSplashJson() {
        String cachedJson = prefs.getString("splash1_json");

        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONObject splashJson = new JSONObject(cachedJson);

                // optString returns an empty string for a missing key, so the emptiness test below
                // is what decides. A link is replaced only when the cache holds a non-empty value.
                if (splashJson.optString("ac_link") != null) {
                    if (!TextUtils.isEmpty(splashJson.optString("ac_link"))) {
                        AppConfig.acLink = splashJson.optString("ac_link");
                    }
                }

                if (splashJson.optString("privacy_link") != null) {
                    if (!TextUtils.isEmpty(splashJson.optString("privacy_link"))) {
                        AppConfig.privacyLink = splashJson.optString("privacy_link");
                    }
                }

                // getJSONArray throws when "data" is absent. The catch below handles it, and the
                // links already copied above stay set.
                JSONArray jsonArray = splashJson.getJSONArray("data");

                // An empty array leaves the list view as it was.
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> appList = appLinkParser.parseApps(jsonArray);
                    showAppList(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupAppList() {
        appListView.setHasFixedSize(true);
        // A horizontal GridLayoutManager with span count 2 gives two rows. Items fill each column
        // top to bottom and the list scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        appListView.setLayoutManager(layoutManager);
    }

    /**
     * Returns a sub-bitmap with the outer rows and columns removed when every pixel in them equals
     * color exactly, as an ARGB int. If every pixel matches, no scan finds a pixel, all four
     * margins stay 0, and the full-size area is returned.
     */
    private static Bitmap cropColorBorder(Bitmap newbmp,
                                          int color
    ) {
        long start = System.currentTimeMillis();
        // getPixels fills data in row-major order. It is copied into array2D indexed [x][y], so
        // the image is held twice during the scan.
        int[] data = new int[newbmp.getWidth() * newbmp.getHeight()];
        int[][] array2D = new int[newbmp.getWidth()][newbmp.getHeight()];
        newbmp.getPixels(data, 0, newbmp.getWidth(), 0, 0, newbmp.getWidth(), newbmp.getHeight());

        /**load 1D pixeldata to 2D array for easy access*/
        int count = 0;
        int x = 0, y = 0;
        // Walks data in row order and resets x at the end of each row. With a width of 3, counts 0
        // to 2 fill row 0 and count 3 starts row 1 at x = 0. The break stops the walk after the
        // last pixel.
        while (count < data.length) {
            array2D[x][y] = data[count];
            x++;
            if (x >= newbmp.getWidth()) {
                y++;
                if (y >= newbmp.getHeight()) {
                    break;
                }
                x = 0;
            }
            count++;
        }

        int top = 0;
        int bottom = 0;
        int right = 0;
        int left = 0;

        boolean foundpix = false;
        //find Top margin
        /**looking for top pixel that differs from the border color*/
        for (int yPos = 0; yPos < array2D[0].length
                && !foundpix; yPos++) {
            /**if it differs then stop and remember Y position*/
            for (int xPos = 0; xPos < array2D.length
                    && !foundpix; xPos++) {
                int pixel = array2D[xPos][yPos];
                if (pixel != color) {
                    foundpix = true;
                    top = yPos;
                    Log.e("MTop 2", "Pixel found @" + yPos);
                }
            }
        }

        // Bottom counts the matching rows below the found row. With a height of 100 and a last
        // non-matching row of 89, bottom is 100 - 1 - 89 = 10.
        foundpix = false;
        //find Bottom margin
        /**looking for bottom pixel that differs from the border color*/
        for (int yPos = array2D[0].length - 1; yPos >= 0
                && !foundpix; yPos--) {
            /**if it differs then stop and remember Y position*/
            for (int xPos = 0; xPos < array2D.length
                    && !foundpix; xPos++) {
                int pixel = array2D[xPos][yPos];
                if (pixel != color) {
                    foundpix = true;
                    bottom = newbmp.getHeight() - 1 - yPos;
                    Log.e("MBot 2", "Pixel found @" + yPos);
                }
            }
        }

        foundpix = false;
        //find Left margin
        /**looking for left pixel that differs from the border color*/
        for (int xPos = 0; xPos < array2D.length
                && !foundpix; xPos++) {
            /**if it differs then stop and remember X position*/
            for (int yPos = 0; yPos < array2D[0].length
                    && !foundpix; yPos++) {
                int pixel = array2D[xPos][yPos];
                if (pixel != color) {
                    foundpix = true;
                    left = xPos;
                    Log.e("MLeft 2", "Pixel found @" + xPos);
                }
            }
        }

        // Right counts the matching columns right of the found column. With a width of 200 and a
        // found column of 179, right is 200 - 1 - 179 = 20.
        foundpix = false;
        //find Right margin
        /**looking for right pixel that differs from the border color*/
        for (int xPos = array2D.length - 1; xPos >= 0
                && !foundpix; xPos--) {
            /**if it differs then stop and remember X position*/
            for (int yPos = 0; yPos < array2D[0].length
                    && !foundpix; yPos++) {
                int pixel = array2D[xPos][yPos];
                if (pixel != color) {
                    foundpix = true;
                    right = newbmp.getWidth() - 1 - xPos;
                    Log.e("MRight 2", "Pixel found @" + xPos);
                }
            }
        }
        // The kept size is the full size minus both margins. With height 100, top 10 and bottom
        // 10, height is 100 - 10 - 10 = 80.
        int height = newbmp.getHeight() - bottom - top;
        int width = newbmp.getWidth() - right - left;
        // left and top are the origin and the computed sizes are the extent. With width 200, left
        // 20 and right 20, the kept width is 160, starting at x = 20.
        Bitmap cropped = Bitmap.createBitmap(newbmp, left, top, width, height);
        long end = System.currentTimeMillis();
        Log.e("Margin   2", "Time needed " + (end - start) + "mSec\nh:"
                + newbmp.getWidth() + "w:" + newbmp.getHeight() + "\narray x:"

                + array2D.length + "y:" + array2D[0].length);

        return cropped;

    }

    /**
     * Fetches one banner image through a new Volley queue and stores the decoded bitmap on the
     * banner at index. index must still point at the same banner when the response arrives.
     * loadAds refills the list only while it is empty.
     */
    private void downloadBannerImage(String url, final int index) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this, new HurlStack());
            imageRequest = new ByteArrayRequest(Request.Method.GET, url, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    if (response != null) {
                        try {
                            // decodeByteArray returns null for bytes it cannot decode. The banner
                            // then keeps a null image and showAdDialog falls back to Glide.
                            AppConfig.banners.get(index).setImage(BitmapFactory.decodeByteArray(response, 0, response.length));
                        } catch (Exception ex) {
                            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE" + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged, so the banner's image stays null.
                    Log.e("Tag", "Volley error: " + error.getMessage() + ", code: " + error.networkResponse);
                }
            }, null);

            requestQueue.add(imageRequest);
        } catch (Exception e) {
        }
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons. Callers tell them apart by the which argument.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", listener).setNegativeButton("Cancel", listener).create().show();
    }

    /**
     * Creates a new adapter on every call, replacing any earlier one, and makes the list visible.
     */
    private void showAppList(ArrayList<AppItem> appList) {
        appListView.setVisibility(View.VISIBLE);
        splashAdapter = new AppListAdapter(this, appList);
        appListView.setAdapter(splashAdapter);
    }

    /**
     * Must run after setContentView. It registers this activity as click listener on the five
     * views whose ids onClick switches on.
     */
    private void bindViews() {
        privacyContainer = (LinearLayout) findViewById(R.id.ll_privacy);
        bannerContainer = (LinearLayout) findViewById(R.id.ll_banner);

        adImage = (ImageView) findViewById(R.id.ivAd);
        adImage.setOnClickListener(this);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

        menuIcon = (ImageView) findViewById(R.id.menu);
        menuIcon.setOnClickListener(this);
        adContainer = (FrameLayout) findViewById(R.id.llAdContainer);
        startLayout = (LinearLayout) findViewById(R.id.ll_Start);
        myCreationLayout = (LinearLayout) findViewById(R.id.ll_Mycreation);
        moreLayout = (LinearLayout) findViewById(R.id.ll_More);
        startLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        privacyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
        privacyText.setOnClickListener(this);
        appListView = (RecyclerView) findViewById(R.id.rvApplist);
    }

    /**
     * Returns true only when camera and storage-write permissions are both granted. Otherwise it
     * requests just the missing ones under request code 4 and returns false. The outcome arrives
     * in onRequestPermissionsResult.
     */
    private boolean checkCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 4);
            return false;
        }
        return true;
    }

    /**
     * Captures into a fixed Pic.jpg in the external storage root, replacing the previous capture.
     * Request code 2 sends the result to the camera branch of onActivityResult.
     */
    private void launchCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Pic.jpg"));
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intentCamera, 2);
    }

    private void pickImageFromGallery() {
        // Request code 3 sends the chosen image's URI to the gallery branch of onActivityResult.
        Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentGallery, 3);
    }

    /**
     * On Android M and later the camera opens only after checkCameraPermissions passes. A false
     * result means a request is pending, and case 4 of onRequestPermissionsResult calls this
     * method again once both permissions are granted.
     */
    private void startImageFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCameraPermissions()) {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    /**
     * Scale images to screen size with respect to the aspect ratio of the frame size.
     *
     * @param bmp An image which should be displayed centered on screen.
     * @return A new bitmap where scaled original bitmap is painted on black background.
     */
    Bitmap scaleToScreen(Bitmap bmp) {
        int bmp_height = bmp.getHeight();
        int bmp_width = bmp.getWidth();
        // Rounds each side up to a multiple of 100 before taking the gcd. A 1080 x 1920 photo
        // becomes 1100 x 2000, the gcd is 100, and the frame is 11 x 20.
        bmp_height = (int) ((Math.ceil((bmp_height / 100.0)) * 100.0));
        bmp_width = (int) ((Math.ceil((bmp_width / 100.0)) * 100.0));
        int divResult = BigInteger.valueOf(bmp_height).gcd(BigInteger.valueOf(bmp_width)).intValue();
        int frame_height = bmp_height / divResult;
        int frame_width = bmp_width / divResult;

        int screen_width = getWindowManager().getDefaultDisplay().getWidth();
        int screen_height = getWindowManager().getDefaultDisplay().getHeight();

        float ratio = 0f;
        // Grows ratio in 0.2 steps and stops at the first step where either side exceeds the
        // screen. For an 11 x 20 frame on a 1080 x 1920 screen it stops near 96.2, giving about
        // 1058 x 1924. The image then overshoots the height by a few pixels.
        while ((frame_width * ratio <= screen_width) && (frame_height * ratio <= screen_height)) {
            ratio += 0.2f;
        }
        bmp = Bitmap.createScaledBitmap(bmp, (int) (frame_width * ratio), (int) (frame_height * ratio), true);

        // Centres the scaled image. A side larger than the screen gets a negative offset, as in
        // the -2 from the example above, and is clipped equally at both edges.
        int left_offset = (screen_width - bmp.getWidth()) / 2;
        int top_offset = (screen_height - bmp.getHeight()) / 2;
        // A new bitmap starts zero-filled, which is black in RGB_565. The black bars around the
        // image are what the first cropColorBorder pass in onActivityResult trims.
        Bitmap backgroundBMP = Bitmap.createBitmap(screen_width, screen_height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(backgroundBMP);
        canvas.drawBitmap(bmp, left_offset, top_offset, null);

        return backgroundBMP;
    }

    /**
     * Requests the promo banners from the ads endpoint for this app id and stores the response
     * status in AppConfig.loadedFlag. It builds AppConfig.banners only while that list is empty,
     * so banners are fetched once per process. Later calls only update the promo icon.
     */
    public void loadAds(Context context) {
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = AppConfig.serviceUrl + "/ads/" + AppConfig.appId;
            Log.e("url", " " + url);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET,
                            url, new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse", response.toString());
                                AppConfig.loadedFlag = response.getString("status");
                                if (AppConfig.loadedFlag != null && AppConfig.loadedFlag.equals("true")) {

                                    // Each data entry carries six link and banner slots:
                                    // ads_link/banner and ads_link1 through ads_link5 with banner1
                                    // through banner5. A slot is kept only when both fields are
                                    // non-empty and the link does not contain this app's package
                                    // name. Only the first slot sets a description.
                                    if (AppConfig.banners.size() <= 0) {
                                        JSONArray data = response.getJSONArray("data");
                                        AppConfig.banners.clear();
                                        for (int i = 0; i < data.length(); i++) {

                                            // getString throws when a slot key is missing. The
                                            // outer catch then stops parsing with whatever banners
                                            // were added so far, and the icon is left as it was.
                                            if (!data.getJSONObject(i).getString("ads_link").equals("") && !data.getJSONObject(i).getString("banner").equals("")) {
                                                if (!data.getJSONObject(i).getString("ads_link").contains(getPackageName())) {
                                                    AppBanner banner = new AppBanner();
                                                    banner.setUrl(data.getJSONObject(i).getString("ads_link"));
                                                    banner.setDescription(data.getJSONObject(i).getString("ads_name"));
                                                    banner.setTitle(AppConfig.bannerBaseUrl + data.getJSONObject(i).getString("banner"));
                                                    AppConfig.banners.add(banner);
                                                }
                                            }

                                            if (!data.getJSONObject(i).getString("ads_link1").equals("") && !data.getJSONObject(i).getString("banner1").equals("")) {
                                                if (!data.getJSONObject(i).getString("ads_link1").contains(getPackageName())) {
                                                    AppBanner banner = new AppBanner();
                                                    banner.setUrl(data.getJSONObject(i).getString("ads_link1"));
                                                    banner.setTitle(AppConfig.bannerBaseUrl + data.getJSONObject(i).getString("banner1"));
                                                    AppConfig.banners.add(banner);
                                                }
                                            }

                                            if (!data.getJSONObject(i).getString("ads_link2").equals("") && !data.getJSONObject(i).getString("banner2").equals("")) {
                                                if (!data.getJSONObject(i).getString("ads_link2").contains(getPackageName())) {
                                                    AppBanner banner = new AppBanner();
                                                    banner.setUrl(data.getJSONObject(i).getString("ads_link2"));
                                                    banner.setTitle(AppConfig.bannerBaseUrl + data.getJSONObject(i).getString("banner2"));
                                                    AppConfig.banners.add(banner);
                                                }
                                            }

                                            if (!data.getJSONObject(i).getString("ads_link3").equals("") && !data.getJSONObject(i).getString("banner3").equals("")) {
                                                if (!data.getJSONObject(i).getString("ads_link3").contains(getPackageName())) {
                                                    AppBanner banner = new AppBanner();
                                                    banner.setUrl(data.getJSONObject(i).getString("ads_link3"));
                                                    banner.setTitle(AppConfig.bannerBaseUrl + data.getJSONObject(i).getString("banner3"));
                                                    AppConfig.banners.add(banner);
                                                }
                                            }

                                            if (!data.getJSONObject(i).getString("ads_link4").equals("") && !data.getJSONObject(i).getString("banner4").equals("")) {
                                                if (!data.getJSONObject(i).getString("ads_link4").contains(getPackageName())) {
                                                    AppBanner banner = new AppBanner();
                                                    banner.setUrl(data.getJSONObject(i).getString("ads_link4"));
                                                    banner.setTitle(AppConfig.bannerBaseUrl + data.getJSONObject(i).getString("banner4"));
                                                    AppConfig.banners.add(banner);
                                                }
                                            }

                                            if (!data.getJSONObject(i).getString("ads_link5").equals("") && !data.getJSONObject(i).getString("banner5").equals("")) {
                                                if (!data.getJSONObject(i).getString("ads_link5").contains(getPackageName())) {
                                                    AppBanner banner = new AppBanner();
                                                    banner.setUrl(data.getJSONObject(i).getString("ads_link5"));
                                                    banner.setTitle(AppConfig.bannerBaseUrl + data.getJSONObject(i).getString("banner5"));
                                                    AppConfig.banners.add(banner);
                                                }
                                            }
                                        }

                                        if (AppConfig.banners != null && AppConfig.banners.size() > 0) {
                                            for (int i = 0; i < AppConfig.banners.size(); i++) {
                                                // i is the banner's position in the list, so each
                                                // downloaded bitmap lands on the banner it came
                                                // from.
                                                downloadBannerImage(AppConfig.banners.get(i).getTitle(), i);
                                            }
                                        }

                                    }

                                    if (AppConfig.loadedFlag != null && AppConfig.loadedFlag.equals("true")) {
                                        // The blinking icon marks that banners are available.
                                        // Tapping it goes through onClick to the wait dialog or to
                                        // showAdDialog.
                                        adImage.startAnimation(blinkAnimation);
                                        adImage.setVisibility(View.VISIBLE);
                                    } else {
                                        adImage.clearAnimation();
                                        adImage.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Any status other than "true" hides the icon and stops its
                                    // blinking.
                                    adImage.clearAnimation();
                                    adImage.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure is only logged. loadedFlag, the banners and the
                            // icon keep their previous state.
                            Log.e("Error", "Error: " + error.getMessage());
                        }
                    });

            queue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used for banner links from showAdDialog. A link that no installed app can open produces the
     * toast instead of a crash.
     */
    public void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> appItems) {
        // Only a non-empty list is stored. AppConfig.splashApps lets a later onNetworkChanged show
        // the list without waiting for a fetch.
        if (appItems != null) {
            if (appItems.size() > 0) {
                hasAppList = true;
                AppConfig.splashApps = appItems;
                showAppList(appItems);
            }
        }
    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> appItems) {
        // A non-empty exit list is cached so that onNetworkChanged does not fetch it again.
        if (appItems != null) {
            if (appItems.size() > 0) {
                AppConfig.exitApps = appItems;
            }
        }
    }

    public void openPlayStore() {
        try {
            // A market: URI, so without a store app installed the catch below shows the toast.
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any request code are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        // Camera result: the photo is read back from the file that launchCamera
                        // named.
                        EditorState.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        // Order matters here. Scaling first pads the photo with black, so the
                        // black pass removes that padding together with any black border in the
                        // photo. The transparent and white passes then trim further solid edges.
                        EditorState.bitmap = scaleToScreen(EditorState.bitmap);
                        EditorState.bitmap = cropColorBorder(EditorState.bitmap, Color.BLACK);
                        EditorState.bitmap = cropColorBorder(EditorState.bitmap, Color.TRANSPARENT);
                        EditorState.bitmap = cropColorBorder(EditorState.bitmap, Color.WHITE);

                        // The editor's size comes from the trimmed bitmap, not the original photo.
                        // originalBitmap refers to the same object as bitmap.
                        EditorState.height = EditorState.bitmap.getHeight();
                        EditorState.width = EditorState.bitmap.getWidth();
                        EditorState.originalBitmap = EditorState.bitmap;
                        startActivityForResult(new Intent(SplashActivity.this, EditingActivity.class), 145);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 3:
                    // Gallery result: the picked image's URI replaces photoUri before it is read.
                    photoUri = data.getData();
                    try {

                        EditorState.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        EditorState.bitmap = scaleToScreen(EditorState.bitmap);
                        EditorState.bitmap = cropColorBorder(EditorState.bitmap, Color.BLACK);
                        EditorState.bitmap = cropColorBorder(EditorState.bitmap, Color.TRANSPARENT);
                        EditorState.bitmap = cropColorBorder(EditorState.bitmap, Color.WHITE);

                        EditorState.height = EditorState.bitmap.getHeight();
                        EditorState.width = EditorState.bitmap.getWidth();
                        EditorState.originalBitmap = EditorState.bitmap;
                        startActivityForResult(new Intent(SplashActivity.this, EditingActivity.class), 145);
                        // Only the gallery path shows this interstitial, right after the editor
                        // starts.
                        showGoogleInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // 200 is the ExitActivity request. A confirmed exit closes this screen too.
                case 200:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called, so Back always opens ExitActivity. This activity finishes only when
        // that screen returns RESULT_OK.
        startActivityForResult(new Intent(this, ExitActivity.class), 200);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ivAd:
                    // With adPending at 0, a two-second wait dialog appears first. The progress
                    // dialog's dismiss listener, set in onResume, then shows either the trigger
                    // interstitial or the banner dialog.
                    if (adPending == 0) {
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();

                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    // The wait runs on a worker thread so the main thread stays
                                    // free while the dialog is shown.
                                    Thread.sleep(1000 * 2);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        thread.start();
                    } else {
                        // Otherwise the banner dialog opens directly, under the same status and
                        // non-empty-title checks as showAdDialog.
                        if (AppConfig.loadedFlag != null && AppConfig.loadedFlag.matches("true")) {
                            if (AppConfig.banners != null && AppConfig.banners.size() > 0) {
                                if (!AppConfig.banners.get(adIndex).getTitle().matches("")) {
                                    showAdDialog();
                                }
                            }
                        }
                    }
                    break;
                case R.id.menu:
                    showPopup(v);
                    break;
                case R.id.ll_Start:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 2 here is a permission request, separate from the camera's
                        // activity result code 2. Case 2 of onRequestPermissionsResult opens the
                        // gallery once access is granted.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickImageFromGallery();
                        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        pickImageFromGallery();
                    }

                    break;
                case R.id.ll_Mycreation:
                    Intent myCreations = new Intent(this, MyCreationActivity.class);
                    startActivityForResult(myCreations, 100);
                    break;
                case R.id.ll_More:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and later the permission check runs here and again inside
                        // startImageFlow. With both granted, both checks pass and the camera opens
                        // once.
                        if (checkCameraPermissions()) {
                            startImageFlow();
                        }
                    } else {
                        startImageFlow();
                    }

                    break;

                case R.id.txtPrivacyPolicy:
                    // Requires both a connection, checked by this class's isNetworkAvailable, and
                    // a privacy link. A null link shows the same no-connection toast.
                    if (isNetworkAvailable() && AppConfig.privacyLink != null) {
                        Intent privacyIntent = new Intent(this, WebActivity.class);
                        startActivity(privacyIntent);
                    } else {
                        Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crash reporting starts before any other setup so that errors later in onCreate are
        // captured.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        try {
            // The parser and prefs are created before the network callbacks use them, and
            // bindViews runs before setupAppList because the list view comes from bindViews. A
            // failure here is swallowed and leaves later fields null.
            appLinkParser = new AppDataParser();
            prefs = PrefsHelper.getInstance(this);

            nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
            bindViews();
            setupAppList();
            registerDeviceToken();
        } catch (Exception e) {

        }
    }

    /**
     * Unregister receiver
     */
    @Override
    protected void onPause() {
        // Undoes the two registrations made in onResume. Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so onResume must have
        // registered networkReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
        this.unregisterReceiver(this.networkReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions
            , int[] grantResults) {
        // Request code 1 comes from the menu's share item, 2 from the start button's gallery
        // access, and 4 from checkCameraPermissions.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();

                } else {
                    // Asked again only while the system still shows its dialog (not after "don't ask again").
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();

                } else {
                    // Asked again only while the system still shows its dialog (not after "don't ask again").
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    }
                }
                break;
            }
            case 4: {
                // Both entries start as granted because checkCameraPermissions requests only
                // missing permissions. If only CAMERA was requested and then granted, storage
                // keeps its default and the camera flow starts.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        Log.d("Splash Activity", "sms & location services permission granted");
                        // proceed ahead with the app logic
                        startImageFlow();

                    } else {
                        // Permission Denied
                        Log.d("Splash Activity", "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showConfirmDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkCameraPermissions();
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Pairs with the unregister calls in onPause. The local receiver gets only the
            // "registrationComplete" action.
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                    new IntentFilter("registrationComplete"));

            networkReceiver = new NetworkChangeReceiver(this);
            // CONNECTIVITY_ACTION is a sticky broadcast, so the new receiver also gets the current
            // network state right after it is registered.
            this.registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the two-second thread started in onClick is what closes it.
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // A loaded trigger interstitial takes priority. Otherwise the banner dialog
                    // opens under the usual status, list and title checks.
                    if (triggerInterstitial != null && triggerInterstitial.isLoaded()) {
                        Log.e("SplashActivity", "onDismiss: true");
                        showTriggerInterstitial();

                    } else {
                        if (AppConfig.loadedFlag != null && AppConfig.loadedFlag.matches("true")) {
                            if (AppConfig.banners != null && AppConfig.banners.size() > 0) {
                                if (!AppConfig.banners.get(adIndex).getTitle().matches("")) {
                                    showAdDialog();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        Field mFieldPopup = null;
        try {
            // Looks up the private mPopup field by reflection. A failure is only logged and the
            // menu still opens.
            mFieldPopup = Class.forName(popup.getClass().getName()).getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Menu menuOpts = popup.getMenu();

        for (int i = 0; i < menuOpts.size(); i++) {
            MenuItem item = menuOpts.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item returns true, so the popup treats each click as handled.
                switch (item.getItemId()) {
                    case R.id.rate:
                        openPlayStore();
                        break;
                    case R.id.share:
                        // Sharing is gated on storage-read permission under request code 1. Case 1
                        // of onRequestPermissionsResult completes the share after a grant.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareImage();
                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        } else {
                            shareImage();
                        }
                        break;
                    case R.id.more:

                        // Uses AppConfig's network check, unlike the privacy link in onClick,
                        // which uses this class's check.
                        if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.acLink != null) {
                            openAppCatalog();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.privacy_policy:

                        if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.privacyLink != null) {
                            Intent privacyIntent = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(privacyIntent);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }

                        break;

                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Sets up the ads and app list for the current connection state. Each step runs in order
     * inside one try, so an exception skips every step after it without notice.
     */
    public void onNetworkChanged() {
        try {
            loadTriggerInterstitial();
            loadGoogleInterstitial();
            loadFacebookInterstitial();

            // Marked ready before the ad requests below start.
            dataReady = true;
            requestFacebookAd();
            requestTriggerAd();
            requestGoogleAd();

            // Online shows the privacy row and native ad area and hides the banner row. Offline
            // does the reverse and also hides the promo icon.
            if (AppConfig.isNetworkAvailable(this)) {
                bannerContainer.setVisibility(View.GONE);
                privacyContainer.setVisibility(View.VISIBLE);

                // The native ad is loaded only on the first online call in the process. Later
                // calls just make its container visible again.
                if (!adLoaded) {
                    loadNativeAd(this, nativeAdContainer);
                    adLoaded = true;
                }

                // Runs on every online change. Once banners exist it only refreshes the status and
                // the promo icon.
                loadAds(this);
                nativeAdContainer.setVisibility(View.VISIBLE);
            } else {
                privacyContainer.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.VISIBLE);
                adImage.clearAnimation();
                adImage.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.GONE);
            }

            if (isNetworkAvailable()) {
                // The splash list is requested on every online change. With no cached list the
                // else branch below requests it a second time. A cached list is shown at once
                // without waiting for the fetch.
                fetchSplashAd();

                if (AppConfig.exitApps.size() <= 0) {
                    fetchExitAd();
                }

                if (AppConfig.splashApps.size() > 0) {
                    showAppList(AppConfig.splashApps);
                } else {
                    fetchSplashAd();
                }
            } else {
                // Offline, the list and links come from the JSON that prefs cached earlier.
                loadSplashJson();
            }
        } catch (Exception e) {

        }
    }

}
