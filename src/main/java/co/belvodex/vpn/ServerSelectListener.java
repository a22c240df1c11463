/*
 * Callback through which the server list reports the row the user tapped.
 */
package co.belvodex.vpn;

import co.belvodex.common.core.bean.CountryServers;

public interface ServerSelectListener {
	void onServerSelected(CountryServers server);
}
