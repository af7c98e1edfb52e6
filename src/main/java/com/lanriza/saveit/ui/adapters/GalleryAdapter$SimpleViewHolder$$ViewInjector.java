package com.lanriza.saveit.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanriza.saveit.ui.views.AutoResizeImageView;

public class GalleryAdapter$SimpleViewHolder$$ViewInjector {
    /**
     * Binds the five row views by id. overlay and cloud stay plain Views because only their
     * visibility and tag are used.
     */
    public static void inject(ButterKnife.Finder finder, GalleryAdapter$SimpleViewHolder holder, Object source)
    {
        holder.image = (AutoResizeImageView) finder.a(source, 2131492918, "field \'image\'");
        holder.overflow = (ImageView) finder.a(source, 2131493030, "field \'overflow\'");
        holder.overlay = finder.a(source, 2131493031, "field \'overlay\'");
        holder.cloud = finder.a(source, 2131493032, "field \'cloud\'");
        holder.title = (TextView) finder.a(source, 2131492922, "field \'title\'");
        return;
    }

    /**
     * Drops every view reference held by the holder.
     */
    public static void reset(GalleryAdapter$SimpleViewHolder holder)
    {
        holder.image = null;
        holder.overflow = null;
        holder.overlay = null;
        holder.cloud = null;
        holder.title = null;
        return;
    }
}
