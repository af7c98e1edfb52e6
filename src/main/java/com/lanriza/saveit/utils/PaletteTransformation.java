/*
 * A Picasso transformation that computes a color Palette for each loaded bitmap and returns the
 * bitmap unchanged. The palette goes into a shared static cache keyed by that bitmap. Callers pass
 * getInstance as the transformation when loading an image, then call getPalette with the resulting
 * bitmap.
 */
package com.lanriza.saveit.utils;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.squareup.picasso.Transformation;

import java.util.Map;
import java.util.WeakHashMap;

public final class PaletteTransformation implements Transformation {

    private static final PaletteTransformation INSTANCE = new PaletteTransformation();
    /**
     * Weak keys let an entry drop once its bitmap is no longer strongly referenced, so getPalette
     * returns null for a bitmap that was never transformed or was already collected.
     */
    private static final Map<Bitmap, Palette> paletteCache = new WeakHashMap<>();

    public static PaletteTransformation getInstance() {
        return INSTANCE;
    }

    public static Palette getPalette(Bitmap bitmap) {
        return paletteCache.get(bitmap);
    }

    private PaletteTransformation() {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Palette palette = Palette.generate(source);
        paletteCache.put(source, palette);

        // Returning the same bitmap means the source is not replaced, so Picasso has nothing to
        // recycle.
        return source;
    }

    @Override
    public String key() {
        // A constant key is enough because the pixels are never altered, so every result of this
        // transformation is the same variant.
        return "PaletteTransformation";
    }
}
