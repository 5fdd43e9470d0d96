/*
 * Plain data holder for one banner's title, link, description and decoded image, set and read
 * through accessors with no checks. The Bitmap is held by reference, so a banner keeps its image
 * in memory as long as the banner itself is reachable.
 */
package com.ralviria.photo_editor.Splash_Exit.parser.model;

import android.graphics.Bitmap;

public class AppBanner {
    private String title;
    private String url;
    private String description;
    private Bitmap image;

    public String getTitle() {
        return title;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
