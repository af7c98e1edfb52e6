package com.lanriza.saveit.ui.adapters;

import android.view.View;

/**
 * Click callback that gets the view, its model item and its list position.
 */
public interface OnRecyclerViewItemClickListener<Model>
{
    void onItemClick(View view, Model model, int position);
}
