/*
 * Exercises the splash and exit screens against the local backend, reading views, started intents,
 * toasts and dialogs through Robolectric shadows. launchOnline sends a connectivity broadcast,
 * after which the splash fetches its app list, exit list and banners into static AppConfig fields.
 * Because that content and SplashActivity.adIndex are static, resetHomeContent clears them before
 * and after each test; without it a test would see the lists of an earlier one. The offline test
 * seeds PrefsHelper with cached JSON instead of using the backend. STORE, goOffline and choose are
 * package-visible so other shell tests can reuse them.
 */
package com.ralviria.photo_editor.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.photo_editor.AppDriver;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.Exit.ExitActivity;
import com.ralviria.photo_editor.Splash_Exit.Splash.SplashActivity;
import com.ralviria.photo_editor.Splash_Exit.WebActivity;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;
import com.ralviria.photo_editor.gcm_notification.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/**
 * Jobs 1 and 6 to 9 on the splash screen: home content on a connectivity change, the menu and the
 * privacy text, the ad icon's banners, the app tiles, and Back through the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {

    /**
     * Every tile, banner and share link checked here is this prefix followed by a package name.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Toast texts are compared exactly, so a change to the app's wording breaks these tests.
     */
    private static final String NO_STORE = "You don't have Google Play installed";
    private static final String NO_INTERNET = "No Internet Connection..";

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppDriver.startBackend();
        // Cleared before each test as well as after, since test classes run earlier may have
        // loaded content into the statics.
        resetHomeContent();
    }

    @After
    public void stopBackend() {
        backend.stop();
        resetHomeContent();
    }

    private static void resetHomeContent() {
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.banners.clear();
        // loadedFlag is a String, and it is reset to the text "false".
        AppConfig.loadedFlag = "false";
        AppConfig.acLink = null;
        AppConfig.privacyLink = null;
        // Sends the banner rotation back to the first banner.
        SplashActivity.adIndex = 0;
    }

    /** Offline: no active network, as Android reports it. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Android reports no connection, so the app's connectivity
        // check sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void networkChanged() {
        // This broadcast is what makes the splash load its content, and idling the main looper
        // runs the receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the splash and lets it load its home content on the connectivity broadcast. */
    private static SplashActivity launchOnline() throws Exception {
        SplashActivity splash = AppDriver.launchSplash();
        networkChanged();
        RecyclerView apps = (RecyclerView) splash.findViewById(R.id.rvApplist);
        // Waits for three laid-out tiles, three exit apps and two banners, the counts the backend
        // serves; the waits stop after 10000 ms.
        AppDriver.idleUntil(() -> apps.getChildCount() == 3 && AppConfig.exitApps.size() == 3
                && AppConfig.banners.size() == 2, 10000);
        return splash;
    }

    private static String names(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvApplist);
        StringBuilder names = new StringBuilder();
        // getChildCount counts only laid-out children, so names lists the visible tiles; with
        // three short entries that is all of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtname)).getText()).append(';');
        }
        return names.toString();
    }

    private static void tapTile(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvApplist);
        // The click listener sits on the logo image, so the click goes to it rather than to the
        // row.
        list.getChildAt(position).findViewById(R.id.imglogo).performClick();
    }

    private static ExitActivity openExit(SplashActivity splash, int apps) throws Exception {
        // Back on the splash starts ExitActivity, and startNext builds that screen from the
        // started intent.
        splash.onBackPressed();
        ExitActivity exit = AppDriver.startNext(splash, ExitActivity.class);
        RecyclerView grid = (RecyclerView) exit.findViewById(R.id.rvApplist);
        // Waits up to 5000 ms for the grid to lay out the expected number of tiles.
        AppDriver.idleUntil(() -> grid.getChildCount() == apps, 5000);
        return exit;
    }

    @Test
    public void onlineLoadsAppListAdsAndExitListAndBlinksAdIcon() throws Exception {
        SplashActivity splash = launchOnline();
        assertEquals("App One;App Two;App Three;", names(splash));
        // The exit list is checked through AppConfig, since the exit screen is not open yet.
        assertEquals("App Four", AppConfig.exitApps.get(0).getName());
        assertEquals(STORE + "com.example.banner_one", AppConfig.banners.get(0).getUrl());
        // The banner's title holds its image URL and its url holds the link it opens.
        assertEquals(backend.bannerBaseUrl() + "banner2.png", AppConfig.banners.get(1).getTitle());
        View adIcon = splash.findViewById(R.id.ivAd);
        assertEquals(View.VISIBLE, adIcon.getVisibility());
        // A non-null animation shows the blink was started.
        assertNotNull(adIcon.getAnimation());
        // The reply is kept for an offline start.
        assertTrue(PrefsHelper.getInstance(splash).getString("splash1_json").contains("App Three"));
    }

    @Test
    public void offlineTheSplashAndExitScreensShowTheirCachedListsAndNoAdIcon() throws Exception {
        SplashActivity splash = AppDriver.launchSplash();
        // One app with empty link and icon, enough for both cached replies to parse.
        String app = "[{\"application_name\":\"Cached\",\"application_link\":\"\",\"icon_link\":\"\"}]";
        PrefsHelper.getInstance(splash).putString("splash1_json",
                "{\"ac_link\":\"market://dev\",\"privacy_link\":\"\",\"data\":" + app + "}");
        PrefsHelper.getInstance(splash).putString("exit_json", "{\"data\":" + app + "}");
        // Preset so the test can show that the cached reply's empty privacy_link does not
        // overwrite it.
        AppConfig.privacyLink = "https://kept.example/privacy";
        goOffline();
        networkChanged();
        assertEquals("Cached;", names(splash));
        assertEquals(View.GONE, splash.findViewById(R.id.ivAd).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_privacy).getVisibility());
        // A cached link replaces the configured one unless it is empty.
        assertEquals("market://dev", AppConfig.acLink);
        assertEquals("https://kept.example/privacy", AppConfig.privacyLink);
        assertEquals("Cached;", names(openExit(splash, 1)));
    }

    /** Opens the menu and taps the item in its popup list. */
    static void choose(SplashActivity splash, int itemId) {
        splash.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's popup is a window of its own, so the newest window view is taken and its
        // first children are followed down to the ListView.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View popup = windows.get(windows.size() - 1);
        while (!(popup instanceof ListView)) {
            popup = ((ViewGroup) popup).getChildAt(0);
        }
        ListView list = (ListView) popup;
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by id rather than position, so the menu order can change without
            // breaking callers.
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        // Idling runs the chosen item's handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String privacyPageShown(SplashActivity splash) {
        // startNext consumes the started WebActivity intent; the shadow WebView then reports which
        // page was loaded.
        WebActivity web = AppDriver.startNext(splash, WebActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl();
    }

    @Test
    public void menuRatesSharesOpensMoreAppsAndPrivacyPolicy() throws Exception {
        SplashActivity splash = launchOnline();
        choose(splash, R.id.rate);
        assertEquals("market://details?id=com.ralviria.photo_editor",
                shadowOf(splash).getNextStartedActivity().getDataString());

        choose(splash, R.id.share);
        // Share first asks for storage read permission with request code 1; granting it lets the
        // share go on.
        PhotosTest.answer(splash, 1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                PackageManager.PERMISSION_GRANTED);
        // The started intent is a chooser, and the actual share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(splash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE + "com.ralviria.photo_editor", share.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_STREAM is a file Uri, whose decoded image must equal img_1 pixel for pixel.
        Bitmap sent = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(sent.sameAs(BitmapFactory.decodeResource(splash.getResources(), R.drawable.img_1)));

        choose(splash, R.id.more);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                shadowOf(splash).getNextStartedActivity().getDataString());

        // The backend serves privacy.html beside its images folder, so the expected page comes
        // from the banner base URL.
        String privacy = backend.bannerBaseUrl().replace("/images/", "/privacy.html");
        choose(splash, R.id.privacy_policy);
        assertEquals(privacy, privacyPageShown(splash));
        // The privacy text on the splash leads to the same page as the menu item.
        splash.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals(privacy, privacyPageShown(splash));

        // A link on the page that no app opens leaves the page as it was.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = (WebView) Robolectric.buildActivity(WebActivity.class).setup().get().findViewById(R.id.wvPrivacyPolicy);
        // True means the WebView does not load the link itself, so the last loaded URL stays the
        // privacy page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nosuchapp:page"));
        assertEquals(privacy, shadowOf(page).getLastLoadedUrl());
    }

    /** Chooses the menu item, or taps the view with that id, and returns the toast shown. */
    private static String toastAfter(SplashActivity splash, int id) {
        ShadowToast.reset();
        // The privacy text is a plain view, not a menu item, so it is clicked rather than chosen.
        if (id == R.id.txtPrivacyPolicy) {
            splash.findViewById(id).performClick();
        } else {
            choose(splash, id);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withoutAStoreOrOfflineEachChoiceShowsItsToast() throws Exception {
        SplashActivity splash = launchOnline();
        // No activity resolves from here on, so rate and more fall back to the store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(NO_STORE, toastAfter(splash, R.id.rate));
        assertEquals(NO_STORE, toastAfter(splash, R.id.more));
        // Offline, the connectivity check comes first, so these choices show the no-internet toast
        // instead.
        goOffline();
        assertEquals(NO_INTERNET, toastAfter(splash, R.id.more));
        assertEquals(NO_INTERNET, toastAfter(splash, R.id.privacy_policy));
        assertEquals(NO_INTERNET, toastAfter(splash, R.id.txtPrivacyPolicy));
    }

    /** Taps the ad icon, waits out the wait dialog and returns the banner image that follows. */
    private static ImageView tapAdIcon(SplashActivity splash) throws Exception {
        splash.findViewById(R.id.ivAd).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // Tapping the icon first shows a ProgressDialog.
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        // Waits up to 5000 ms for a new dialog to take the place of the wait dialog.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != wait, 5000);
        assertFalse(wait.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView image = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.set_banner);
        // The height check waits until the banner image has loaded and been laid out at its size,
        // not just set.
        AppDriver.idleUntil(() -> image.getDrawable() != null && image.getHeight() > 40, 5000);
        return image;
    }

    /** The banner image as the dialog draws it shows the colour. */
    private static void assertBannerColour(int expected, ImageView image) {
        Bitmap drawn = AppDriver.render(image);
        // Sampling the middle of the image keeps away from the dialog's edges.
        PhotosTest.assertColor(expected, drawn.getPixel(image.getWidth() / 2, image.getHeight() / 2));
    }

    @Test
    public void adIconShowsEachBannerInTurnAndTheBannerOpensItsLink() throws Exception {
        SplashActivity splash = launchOnline();
        ImageView banner = tapAdIcon(splash);
        assertBannerColour(0xFFFB8C00, banner);
        banner.performClick();
        assertEquals(STORE + "com.example.banner_one", shadowOf(splash).getNextStartedActivity().getDataString());
        // Tapping the banner opens its link and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertBannerColour(0xFF00897B, tapAdIcon(splash));
        // Cancelling closes the second banner's dialog, and idling runs its cancel handling.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Past the last banner the rotation starts again.
        assertEquals(0, SplashActivity.adIndex);
    }

    @Test
    public void appTilesOnSplashAndExitOpenTheirLinksOrShowAToast() throws Exception {
        SplashActivity splash = launchOnline();
        // Position 1 is App Two, whose link opens as a view intent.
        tapTile(splash, 1);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE + "com.example.app_two", opened.getDataString());
        ExitActivity exit = openExit(splash, 3);
        tapTile(exit, 2);
        assertEquals(STORE + "com.example.app_six", shadowOf(exit).getNextStartedActivity().getDataString());

        // No activity resolves from here on, so tile taps fall back to the store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Activity screen : new Activity[]{splash, exit}) {
            ShadowToast.reset();
            tapTile(screen, 0);
            assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backOpensExitWithAppGridYesClosesAndNoReturns() throws Exception {
        SplashActivity splash = launchOnline();
        ExitActivity exit = openExit(splash, 3);
        assertEquals("App Four;App Five;App Six;", names(exit));
        // Back on the exit screen does not finish it; only its buttons leave.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnNo).performClick();
        // No returns to the splash, which stays open.
        AppDriver.returnTo(splash, exit);
        assertFalse(splash.isFinishing());

        exit = openExit(splash, 3);
        exit.findViewById(R.id.btnYes).performClick();
        AppDriver.returnTo(splash, exit);
        // Yes finishes the splash as well as the exit screen.
        assertTrue(splash.isFinishing());
    }
}
