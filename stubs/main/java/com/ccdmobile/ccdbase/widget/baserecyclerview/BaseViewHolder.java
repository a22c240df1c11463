// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.widget.baserecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one item view of a {@link BaseRecyclerAdapter}.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * @param itemView the item's view
     * @param parent   the list the view is shown in; subclasses keep it when they need it
     */
    public BaseViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
    }
}
