/*
 * Replaces MediaStore.Images.Media.getBitmap while tests run, so the editor receives the real
 * pixels of the picked file. The bitmap is decoded straight from the ContentResolver stream,
 * without any scaling or sampling.
 */
package com.ralviria.photo_editor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap returns a blank 100x100 bitmap under
 * native graphics; this one decodes the picture behind the Uri, as Android does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    /**
     * Robolectric calls this in place of the platform method for every caller, with the same
     * signature and exceptions.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // openInputStream throws FileNotFoundException, which is an IOException, for a Uri it
        // cannot open. The try block closes the stream after decoding.
        try (InputStream in = resolver.openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode, and that null is passed back to
            // the caller.
            return BitmapFactory.decodeStream(in);
        }
    }
}
