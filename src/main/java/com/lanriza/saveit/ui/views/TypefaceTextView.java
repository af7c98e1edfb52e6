/*
 * A TextView whose font comes from the custom typeface XML attribute, read as a path into the
 * app's assets. Every constructor leads to the three-argument one, which loads the font or takes
 * it from a static map shared by all instances, and sets it.
 */
package com.lanriza.saveit.ui.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanriza.saveit.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceTextView extends TextView {

    /**
     * Keyed by the attribute string exactly as written; created by the first constructor call and
     * kept for the life of the process.
     */
    private static Map<String,Typeface> mTypefaces = null;

    /**
     * Passes null attributes, so no custom font is applied.
     */
    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (mTypefaces == null) {
            mTypefaces = new HashMap<String, Typeface>();
        }

        // Reads only the attributes declared in the TypefaceTextView styleable, from attrs and the
        // theme.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);

        if (attributes != null) {
            // When the attribute is not set, fontName is null and the default typeface stays.
            String fontName = attributes.getString(R.styleable.TypefaceTextView_typeface);

            if (fontName != null) {
                Typeface typeface;

                // Typefaces are cached so each asset font is loaded only once
                if (mTypefaces.containsKey(fontName)) {
                    typeface = mTypefaces.get(fontName);
                } else {
                    AssetManager assets = context.getAssets();
                    typeface = Typeface.createFromAsset(assets, fontName);
                    mTypefaces.put(fontName, typeface);
                }

                setTypeface(typeface);
            }

            // The TypedArray goes back to the system pool and must not be read after this.
            attributes.recycle();
        }
    }

}
