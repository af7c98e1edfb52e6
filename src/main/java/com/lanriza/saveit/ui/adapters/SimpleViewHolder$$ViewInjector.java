/*
 * Fills SimpleViewHolder's five view fields by id from the item layout when ButterKnife.inject
 * runs on a holder. Each lookup fails with its description if the id is missing, and reset sets
 * all five fields back to null.
 */
package com.lanriza.saveit.ui.adapters;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;

public class SimpleViewHolder$$ViewInjector implements ButterKnife.Injector<SimpleViewHolder> {
    public void inject(ButterKnife.Finder finder, SimpleViewHolder holder, Object source)
    {
        holder.image = finder.findRequiredView(source, R.id.image, "field 'image'");
        holder.overflow = finder.findRequiredView(source, R.id.overflow, "field 'overflow'");
        holder.overlay = finder.findRequiredView(source, R.id.overlay, "field 'overlay'");
        holder.cloud = finder.findRequiredView(source, R.id.cloud, "field 'cloud'");
        holder.title = finder.findRequiredView(source, R.id.title, "field 'title'");
    }

    public void reset(SimpleViewHolder holder)
    {
        holder.image = null;
        holder.overflow = null;
        holder.overlay = null;
        holder.cloud = null;
        holder.title = null;
    }
}
