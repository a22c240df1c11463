// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.widget.baserecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items of type T. Subclasses create and bind the holders, using inflater
 * and dataList.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    protected List<T> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items. The caller tells the adapter of the change (notifyDataSetChanged).
     */
    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<T>() : data;
    }

    /**
     * @return the item at position, or null when position is out of range
     */
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
