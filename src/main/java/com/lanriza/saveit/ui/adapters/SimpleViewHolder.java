/*
 * Holds the views of one gallery row, looked up once by ButterKnife when the holder is made, so
 * GalleryAdapter can rebind them without searching again.
 */
package com.lanriza.saveit.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanriza.saveit.ui.views.AutoResizeImageView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    AutoResizeImageView image;
    ImageView overflow;
    View cloud;
    TextView title;
    View overlay;

    public SimpleViewHolder(View v) {
        super(v);
        ButterKnife.inject(this, v);
    }
}
