package com.lanriza.saveit.ui.adapters;

import android.view.View;

public abstract interface OnRecyclerViewItemClickListener<Model>
{
    /**
     * GridAdapter passes an indexOf result as position, which can be -1.
     */
    public abstract void onItemClick(View view, Model model, int position);
}
