/*
 * Adapts a list of ShareItem entries to a grid, inflating share_app_item for each cell and filling
 * its icon and label; the whole list can be swapped through setDataList.
 */
package co.belvodex.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import java.util.List;

/**
 * Grid adapter showing each share target's icon and label. A null list shows an empty grid.
 */
public class AppListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<ShareItem> dataList;

    public AppListAdapter(Context context, List<ShareItem> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Only the reference changes; the grid shows the new list after notifyDataSetChanged is
     * called.
     */
    public void setDataList(List<ShareItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ShareItem getItem(int position) {
        // The grid asks only for positions below getCount, which is zero for a null list, so a
        // null list is never indexed here.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and both icon and label are overwritten, so nothing stale
        // stays.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.share_app_item, parent, false);
        ShareItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.share_item_icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.share_item_label)).setText(item.getLabel());
        return view;
    }
}
