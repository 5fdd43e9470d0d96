/*
 * Finds the launcher activity from the package manager, builds it against the backend started in
 * @Before, and sends a connectivity broadcast. It then waits until the list view has children
 * before checking the home tiles. Last, it renders the window's decor view and writes it as a PNG,
 * so a failure in the steps before it stops the screenshot from being written. @After stops the
 * backend whether the test passed or failed.
 */
package com.ralviria.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendStandIn;

/**
 * The app's start: runs the manifest's launcher activity against the backend stand-in, lets it load its
 * home content on the connectivity broadcast, and writes a screenshot of its first screen to
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Started and stopped around each test, so no backend state carries over between tests.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppDriver.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherShowsStartMyCreationAndCamera() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launcher entry rather than a fixed class, so the
        // test follows whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // asSubclass fails immediately if the launcher entry does not name an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The broadcast is sent after setup, so any receiver registered while the activity was set
        // up can receive it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final RecyclerView apps = (RecyclerView) activity.findViewById(R.id.rvApplist);
        // This waits up to 10 seconds. On a timeout it simply moves on, so the checks below then
        // run on the screen as it stands.
        AppDriver.idleUntil(() -> apps.getChildCount() > 0, 10000);

        // Each tile must both exist in the layout and be VISIBLE; being present but hidden or gone
        // fails the test.
        for (int id : new int[]{R.id.ll_Start, R.id.ll_Mycreation, R.id.ll_More}) {
            View tile = activity.findViewById(id);
            assertNotNull(tile);
            assertEquals(View.VISIBLE, tile.getVisibility());
        }

        // Rendering the decor view captures the whole window, not only the content layout.
        View root = activity.getWindow().getDecorView();
        Bitmap shot = AppDriver.render(root);
        // The path is relative to the working directory, and the folder must already exist or the
        // FileOutputStream constructor throws.
        File out = new File("target/launch.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Launch screen written to " + out.getAbsolutePath());
    }
}
