/*
 * Fills a RecyclerView with CountryServers rows, showing a flag, a title, an optional subtitle and
 * a check mark on the saved selection. setServers replaces the list and redraws it, and bindItem
 * chooses each row's text from the server's id, code and name. The entry with id "smart" gets a
 * fixed subtitle. Every row uses this adapter as its click listener, and onClick passes the
 * CountryServers found in the clicked view's tag to the ServerSelectListener.
 */
package co.belvodex.vpn;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.core.bean.CountryServers;
import co.belvodex.common.country.CountryFlags;
import co.belvodex.ui.MaterialRippleLayout;
import co.belvodex.vpn.ui.CheckMarkView;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import java.util.List;

public class ServerListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context = null;

    private List<CountryServers> servers = null;
    private ServerSelectListener listener = null;

    /**
     * Shared CountryFlags instance that supplies flag bitmaps and display names by country code.
     */
    private CountryFlags resolver = null;

    public ServerListAdapter(Context context) {
        this.context = context;
        resolver = CountryFlags.getInstance(this.context);
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * The adapter itself is attached as the row's click listener, so all row taps arrive at
     * onClick.
     */
    public ServerViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpn_server_selector_list_item, parent, false);
        itemView.setOnClickListener(this);

        return new ServerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((ServerViewHolder) holder), position);
    }

    public void bindItem(ServerViewHolder viewHolder, int pos) {
        // Rows bound while the list is null or empty are left unchanged.
        if (servers == null || servers.size() == 0)
            return;

        CountryServers server = servers.get(pos);
        if (server == null)
            return;

        // The server is stored as the tag of the ripple layout's child view, and rows whose root
        // is not a MaterialRippleLayout return before any field is set.
        if (!(viewHolder.itemView instanceof MaterialRippleLayout)) {
            return;
        }

        ((MaterialRippleLayout) viewHolder.itemView).getChildView().setTag(server);

        String countryName = server.getName();
        String countryCode = server.getCode();
        String serverId = server.getId();
        Bitmap countryFlag = null;

        if (resolver != null) {
            countryFlag = resolver.getFlag(countryCode);
        }
        // The flag is hidden when there is no resolver or when the resolver has no bitmap for the
        // code.
        if (countryFlag != null) {
            viewHolder.flagView.setImageBitmap(countryFlag);
            viewHolder.flagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.flagView.setVisibility(View.GONE);
        }

        if (TextUtils.equals(server.getId(), "smart")) {
            // Smart Server
            if (TextUtils.isEmpty(countryName)) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setText(countryName);
                viewHolder.titleView.setVisibility(View.VISIBLE);
            }
            viewHolder.introView.setText(R.string.select_the_fastest_server_str);
            viewHolder.introView.setVisibility(View.VISIBLE);
        } else {
            // When the code and id differ, the title is the country name and the subtitle is the
            // server's own name; for example, code "US" with id "nyc1". When they match ignoring
            // case, such as "US" and "us", only the title is shown.
            if (namesDiffer(countryCode, serverId)) {
                if (resolver != null) {
                    viewHolder.titleView.setText(resolver.getCountryName(countryCode));
                }
                viewHolder.titleView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(countryName)) {
                    viewHolder.introView.setVisibility(View.GONE);
                } else {
                    viewHolder.introView.setText(countryName);
                    viewHolder.introView.setVisibility(View.VISIBLE);
                }
            } else {
                if (resolver != null) {
                    viewHolder.titleView.setText(resolver.getCountryName(countryCode));
                }
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.introView.setVisibility(View.GONE);
            }
        }

        // The check mark is read from ServerSelector on every bind and appears only on the row
        // whose id equals the saved, non-empty region uuid.
        String selectedUuid = ServerSelector.getRegionUuid(context);
        if (!TextUtils.isEmpty(selectedUuid) && TextUtils.equals(serverId, selectedUuid)) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkMark.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty one, which bindItem's own guard mirrors.
        return servers != null && servers.size() != 0 ? servers.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // Views whose tag is missing or is not a CountryServers are ignored, as are taps made
        // before a listener is set.
        if (view != null && view.getTag() != null) {
            if (view.getTag() instanceof CountryServers) {
                CountryServers server = (CountryServers) view.getTag();
                if (server != null && listener != null) {
                    listener.onServerSelected(server);
                }
            }
        }
    }

    /**
     * Returns false when either value is empty, and otherwise compares the two strings lower-cased
     * in the default locale.
     */
    private boolean namesDiffer(String region, String uuid) {
        return !TextUtils.isEmpty(region) && !TextUtils.isEmpty(uuid)
                && !TextUtils.equals(region.toLowerCase(), uuid.toLowerCase());
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagView = null;
        public TextView titleView = null;
        public TextView introView = null;
        public CheckMarkView checkMark = null;

        public ServerViewHolder(View itemView) {
            super(itemView);
            flagView = (ImageView) itemView.findViewById(R.id.iv_region_flag);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            introView = (TextView) itemView.findViewById(R.id.tx_vpn_intro);
            checkMark = (CheckMarkView) itemView.findViewById(R.id.selector);
        }
    }

    /**
     * The given list itself is kept rather than copied, so later changes to it appear on the next
     * redraw; passing null shows no rows.
     */
    public void setServers(List<CountryServers> servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }

    public void setListener(ServerSelectListener listener) {
        this.listener = listener;
    }
}
