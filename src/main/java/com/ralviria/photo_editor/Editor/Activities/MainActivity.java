/*
 * Entry screen that picks a photo from the gallery, reshapes it and hands it to EditingActivity
 * through the static fields of EditorState. On Android M or later, a tap on the gallery button
 * asks for READ_EXTERNAL_STORAGE when that permission is missing. Once it is granted, openGallery
 * launches a pick intent with request code 111. onActivityResult decodes the chosen image, fits it
 * to the display with fitToScreen, trims black, transparent and white borders with
 * cropBorderColor, records its size and starts EditingActivity. Request codes 5 and 111 are what
 * tie each request to its callback.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;

import java.math.BigInteger;

public class MainActivity extends AppCompatActivity {
    private Uri imageUri;
    private ImageView galleryButton;

    /**
     * Trims every outer row and column made only of colorToCrop. It compares whole ARGB ints
     * exactly, so a pixel that is merely close to the colour counts as content. For example, a 6x4
     * image with one all-black top row and two all-black right columns gives topMargin 1,
     * botMargin 0, leftMargin 0 and rightMargin 2, and so a 4x3 result. If every pixel matches, no
     * search sets pixelFound, all margins stay 0 and the full-size image is returned.
     */
    private static Bitmap cropBorderColor(Bitmap inputImage, int colorToCrop) {
        long time = System.currentTimeMillis();
        // convert image to matrix of pixels
        int[] imgArr = new int[inputImage.getWidth() * inputImage.getHeight()];
        // Indexed [x][y], so resultArr.length is the width and resultArr[0].length is the height.
        int[][] resultArr = new int[inputImage.getWidth()][inputImage.getHeight()];
        inputImage.getPixels(imgArr, 0, inputImage.getWidth(), 0, 0, inputImage.getWidth(), inputImage.getHeight());

        // init
        int xPixel = 0;
        int yPixel = 0;

        // convert array to 2D array
        for (int i = 0; i < imgArr.length; i++) {

            // getPixels fills imgArr row by row with a stride equal to the width, so index i
            // belongs to x = i % width and y = i / width; the two counters walk that mapping
            // without dividing.
            resultArr[xPixel][yPixel] = imgArr[i];
            xPixel++;
            if (xPixel >= inputImage.getWidth()) {
                xPixel = 0;
                yPixel++;
            }
            if (yPixel >= inputImage.getHeight())
                break;
        }

        // get top base px
        int topMargin = 0;
        boolean pixelFound = false;

        searchTopBase:
        for (int y = 0; y < resultArr[0].length; y++) {
            for (int x = 0; x < resultArr.length; x++) {
                if (resultArr[x][y] != colorToCrop) {
                    Log.e("MTop 2", "Pixel found @" + y);
                    topMargin = y;
                    pixelFound = true;
                    break searchTopBase;
                }
            }
            if (pixelFound)
                break;
        }

        // get bot base px
        int botMargin = 0;
        pixelFound = false;
        searchBotBase:
        for (int y = (resultArr[0].length - 1); y >= 0; y--) {
            for (int x = 0; x < resultArr.length; x++) {
                if (resultArr[x][y] != colorToCrop) {
                    Log.e("MBot 2", "Pixel found @" + y);
                    // The bottom margin is counted from the bottom edge: the rows below the
                    // one found.
                    botMargin = inputImage.getHeight() - 1 - y;
                    pixelFound = true;
                    break searchBotBase;
                }
            }
            if (pixelFound)
                break;
        }

        // get left base px
        int leftMargin = 0;
        pixelFound = false;
        searchLeftBase:
        for (int x = 0; x < resultArr.length; x++) {
            for (int y = 0; y < resultArr[0].length; y++) {
                if (resultArr[x][y] != colorToCrop) {
                    Log.e("MLeft 2", "Pixel found @" + x);
                    leftMargin = x;
                    pixelFound = true;
                    break searchLeftBase;
                }
            }
            if (pixelFound)
                break;
        }

        // get right base px
        int rightMargin = 0;
        pixelFound = false;
        searchRightBase:
        for (int x = (resultArr.length - 1); x >= 0; x--) {
            for (int y = 0; y < resultArr[0].length; y++) {
                if (resultArr[x][y] != colorToCrop) {
                    Log.e("MRight 2", "Pixel found @" + x);
                    // The right margin is counted from the right edge: the columns right of the
                    // one found.
                    rightMargin = inputImage.getWidth() - 1 - x;
                    pixelFound = true;
                    break searchRightBase;
                }
            }
            if (pixelFound)
                break;
        }

        // crop
        Bitmap cropImage = Bitmap.createBitmap(inputImage,
                leftMargin,
                topMargin,
                inputImage.getWidth() - rightMargin - leftMargin,
                inputImage.getHeight() - botMargin - topMargin);


        Log.e("Margin   2", "Time needed " + (System.currentTimeMillis() - time) + "mSec" + "\n"
                + "h:" + inputImage.getWidth() + "w:" + inputImage.getHeight() + "\n"
                + "array x:" + resultArr.length + "y:" + resultArr[0].length);

        return cropImage;

    }
    private void initViews(){

        galleryButton=(ImageView)findViewById(R.id.ll_Gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks exist only from Android M onward; on older versions
                // READ_EXTERNAL_STORAGE is granted at install, so the gallery opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 5 routes the user's answer to onRequestPermissionsResult,
                        // which opens the gallery when the permission is granted.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }



                } else {

                    openGallery();
                }
            }
        });
    }

    private void openGallery(){
        try {
            Intent galleryIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 111 is the case onActivityResult handles; the picked image's content
            // Uri comes back in the result intent.
            startActivityForResult(galleryIntent, 111);

        } catch (Exception e) {


        }
    }

    /**
     * Scales the picture onto a canvas the size of the display while keeping a simplified aspect
     * ratio. Both sides are rounded up to multiples of 100 and divided by their gcd: a 1080x1920
     * photo becomes 1100x2000, the gcd is 100, so w is 11 and h is 20. The scale then grows in
     * steps of 0.2 until 11 or 20 times it passes the display width or height. The scaled bitmap
     * is centred on a new RGB_565 bitmap exactly the display's size.
     */
    Bitmap fitToScreen(Bitmap source) {
        int height = source.getHeight();
        int width = source.getWidth();

        height = (int) (Math.ceil((height) / 100.0) * 100.0);
        width = (int) (Math.ceil((width) / 100.0) * 100.0);

        int gcd = BigInteger.valueOf(height).gcd(BigInteger.valueOf(
                width)).intValue();
        int h = height / gcd;
        int w = width / gcd;

        int boundBoxWidth = getWindowManager().getDefaultDisplay().getWidth();
        int boundBoxHeight = getWindowManager().getDefaultDisplay().getHeight();
        float scaleFactor = 0;

        // step the scale up by 0.2 until the aspect ratio no longer fits the screen
        while ((scaleFactor * w) <= boundBoxWidth && (scaleFactor * h) <= boundBoxHeight) {
            scaleFactor += 0.2F;
        }

        int targetHeight = (int) (scaleFactor * h);
        int targetWidth = (int) (scaleFactor * w);

        Bitmap bitmap = Bitmap.createScaledBitmap(source, targetWidth,
                targetHeight, true);

        // Centring offsets. If a scaled side is larger than the display, its offset is negative
        // and the canvas clips whatever falls outside.
        int left = (boundBoxWidth - bitmap.getWidth()) / 2;
        int top = (boundBoxHeight - bitmap.getHeight()) / 2;

        // RGB_565 stores no alpha, and the area the scaled picture does not cover keeps the new
        // bitmap's initial pixels.
        source = Bitmap.createBitmap(boundBoxWidth, boundBoxHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(source);
        canvas.drawBitmap(bitmap, left, top, null);

        return source;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns without data, so the intent is read only when the result is
        // RESULT_OK.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {

            case 111:
                try {
                    imageUri = data.getData();

                    // getBitmap decodes the full image behind the Uri. If this or any later step
                    // throws, the catch shows a toast, and EditorState.bitmap may already hold an
                    // intermediate result.
                    EditorState.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    EditorState.bitmap=fitToScreen(EditorState.bitmap);

                    // Black is trimmed first, then transparent, then white; each pass works on the
                    // bitmap the previous one returned.
                    EditorState.bitmap = cropBorderColor(EditorState.bitmap, Color.BLACK);
                    EditorState.bitmap = cropBorderColor(EditorState.bitmap, Color.TRANSPARENT);
                    EditorState.bitmap = cropBorderColor(EditorState.bitmap, Color.WHITE);




                    // Size and originalBitmap are recorded after all cropping, so EditingActivity
                    // sees the final dimensions; at this point originalBitmap and bitmap refer to
                    // the same object.
                    EditorState.height=EditorState.bitmap.getHeight();
                    EditorState.width=EditorState.bitmap.getWidth();
                    EditorState.originalBitmap = EditorState.bitmap;

                    startActivity(new Intent(MainActivity.this,EditingActivity.class));





                } catch (Exception e) {

                    try {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {

                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {


            initViews();

        }
        catch (Exception e){

        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case 5: {

                // On denial, the permission is requested again as long as it is still not granted
                // and the system still shows its dialog (not after "don't ask again").
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openGallery();

                } else {

                    // shouldShowRequestPermissionRationale is true only while the system is still
                    // willing to show its dialog, which is what keeps the repeat request from
                    // looping once the user has chosen not to be asked again.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }

                }
            }
            break;


        }
    }

}
