/*
 * Stand-in for Blurry (Blurry.with(context).radius(r).from(bitmap).into(view)). The served Blurry
 * 4.0.1 blurs through RenderScript, whose native calls do nothing on the Robolectric host (the
 * picture comes back unblurred), so this blurs the bitmap itself: two box-blur passes of the given
 * radius, done synchronously as Blurry's into() does.
 */
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class Blurry {

    private final Context context;
    private int radius = 25;

    private Blurry(Context context) {
        this.context = context;
    }

    public static Blurry with(Context context) {
        return new Blurry(context);
    }

    /**
     * Only the radius is kept; Blurry's sampling, colour, async and animate settings are absent
     * here.
     */
    public Blurry radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BitmapComposer from(Bitmap bitmap) {
        return new BitmapComposer(bitmap);
    }

    public class BitmapComposer {
        private final Bitmap source;

        private BitmapComposer(Bitmap source) {
            this.source = source;
        }

        public void into(ImageView view) {
            int w = source.getWidth();
            int h = source.getHeight();
            int[] pixels = new int[w * h];
            source.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] buffer = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, buffer, w, h, 1, w);
                boxBlur(buffer, pixels, h, w, w, 1);
            }
            Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            view.setImageDrawable(new BitmapDrawable(context.getResources(), blurred));
        }

        /** Box-blurs lines of len pixels (pixels step apart, lines lineStep apart); edges are clamped. */
        private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
            int div = 2 * radius + 1;
            for (int line = 0; line < lines; line++) {
                int base = line * lineStep;
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int p = in[base + Math.min(Math.max(k, 0), len - 1) * step];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                }
                for (int x = 0; x < len; x++) {
                    out[base + x * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                    int p = in[base + Math.min(x + radius + 1, len - 1) * step];
                    int q = in[base + Math.max(x - radius, 0) * step];
                    a += (p >>> 24) - (q >>> 24);
                    r += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
                    g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
                    b += (p & 0xff) - (q & 0xff);
                }
            }
        }
    }
}
