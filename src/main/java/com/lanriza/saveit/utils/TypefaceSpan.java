/*
 * A text span that draws its text in a typeface loaded from the app's assets by file name. Loaded
 * typefaces live in a static least-recently-used cache of 12 entries shared by every span, so many
 * spans with the same name load the asset once.
 */
package com.lanriza.saveit.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    /** An <code>LruCache</code> for previously loaded typefaces. */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);

    private Typeface mTypeface;

    /**
     * Load the {@link Typeface} from the assets, reusing a cached one if present.
     */
    public TypefaceSpan(Context context, String typefaceName) {
        mTypeface = typefaceCache.get(typefaceName);

        if (mTypeface == null) {
            // Loads through the application context's assets; a name not present in assets makes
            // createFromAsset throw.
            mTypeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), typefaceName);

            // Cache the loaded Typeface
            typefaceCache.put(typefaceName, mTypeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring and drawing set the same typeface, so text is laid out with the same font
        // metrics it is drawn with. The subpixel flag is ORed onto the existing flags rather than
        // replacing them.
        p.setTypeface(mTypeface);

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
