/*
 * Stand-in: Glide 3 under a name no registry serves; hands on to com.bumptech.glide.Glide.
 * The two no-arg options are read as centerCrop() (h) and crossFade() (a), as in Glide 3's
 * own usage example.
 */
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class g_2 {

    public static Requests b(Context context) {
        return new Requests(Glide.with(context));
    }

    public static Requests a(Activity activity) {
        return new Requests(Glide.with(activity));
    }

    /** RequestManager. */
    public static class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        public Builder a(String url) {
            return new Builder(manager.load(url));
        }

        public Builder a(Integer resourceId) {
            return new Builder(manager.load(resourceId));
        }
    }

    /** DrawableRequestBuilder. */
    public static class Builder {
        private DrawableRequestBuilder<?> request;

        Builder(DrawableRequestBuilder<?> request) {
            this.request = request;
        }

        public Builder h() {
            request = request.centerCrop();
            return this;
        }

        public Builder a() {
            request = request.crossFade();
            return this;
        }

        public Builder a(int placeholderId) {
            request = request.placeholder(placeholderId);
            return this;
        }

        public void a(ImageView view) {
            request.into(view);
        }
    }
}
