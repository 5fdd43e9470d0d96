/*
 * Screen listing the images the editor has saved. Every onResume rebuilds it. If read permission
 * is held, populateGrid refills the shared ImageRepository.imagePaths from the save folder;
 * otherwise it requests that permission. It then shows either the empty image or the grid,
 * depending on the list size. Finally it sorts the list newest first and wraps that same list in
 * an ImageGalleryAdapter. Exceptions during loading and rebuilding are swallowed, which leaves the
 * screen as it was.
 */
package com.ralviria.photo_editor.Splash_Exit.Creation;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.ImageRepository;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    private GridView gridView;
    private ImageGalleryAdapter adapter;
    private ImageView backButton;
    private ImageView emptyImage;

    /**
     * Views are looked up again on every call because this runs from onResume. The load has to
     * come before the size check so that visibility reflects the fresh scan.
     */
    private void populateGrid() {
        this.emptyImage = (ImageView) findViewById(R.id.novideoimg);
        this.gridView = (GridView) findViewById(R.id.lstList);
        checkPermissionAndLoad();
        if (ImageRepository.imagePaths.size() <= 0) {
            this.emptyImage.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
        } else {
            this.emptyImage.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
        }
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreationActivity.this.finish();
            }
        });
        // Newest creations first: ordered by the save counter in the names (a shorter name is
        // older, so Photo_Editor_9 comes before Photo_Editor_10), then reversed.
        Collections.sort(ImageRepository.imagePaths, (a, b) -> a.length() != b.length()
                ? a.length() - b.length() : a.compareTo(b));
        Collections.reverse(ImageRepository.imagePaths);
        // The adapter receives the repository list itself, so deletions made in the grid also
        // change ImageRepository.imagePaths.
        this.adapter = new ImageGalleryAdapter(this, ImageRepository.imagePaths);
        this.gridView.setAdapter(this.adapter);
    }

    /**
     * Below Android M, permissions are granted at install time, so the scan runs directly. Request
     * code 5 must match the case handled in onRequestPermissionsResult.
     */
    private void checkPermissionAndLoad() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    scanCreations();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            5);
                }
            } else {
                scanCreations();
            }
        } catch (Exception ignored) {
        }
    }

    private void scanCreations() {
        try {
            // Clearing first means each scan starts from an empty list, so repeated resumes do not
            // pile up entries. The scanned folder is EditorState.saveFolderName under the external
            // storage root.
            ImageRepository.imagePaths.clear();
            ImageRepository.scanFolder(new File(Environment.getExternalStorageDirectory(), EditorState.saveFolderName));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // This only refills the shared list; visibility and the adapter are set in populateGrid.
        // While permission stays denied, it is requested again, as long as the system still shows
        // its dialog (not after "don't ask again").
        switch (requestCode) {
            case 5:
                // An empty grantResults array, which the system passes when the request is
                // interrupted, is treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanCreations();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            5);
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
            // Runs on every resume, so returning from another screen rescans and re-sorts the
            // list.
            populateGrid();
        } catch (Exception ignored) {
        }
    }
}
