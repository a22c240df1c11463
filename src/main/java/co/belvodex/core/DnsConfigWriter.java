/*
 * Builds the JSON configuration for a local DNS proxy and writes it to a file. writeConfig sets
 * fixed options and a bind address derived from the port, and turns each comma-separated upstream
 * into a server entry through buildServerJson. wrapIpv6Address brackets IPv6 literals before they
 * are added. The result is written with FileUtils.
 */
package co.belvodex.core;

import android.text.TextUtils;

import com.ccdmobile.ccdbase.utils.FileUtils;
import com.ccdmobile.ccdbase.utils.NetUtils;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsConfigWriter {

    // Google 8.8.8.8, 208.67.222.222 OpenDNS

    private static final String DEFAULT_DNS = "8.8.8.8,208.67.222.222";

    /**
     * Writes the DNS proxy configuration as JSON into the given file.
     *
     * @param dir    Directory to write to
     * @param name   FileName to write
     * @param port   Local SOCKS5 port; the DNS proxy binds to port + 53
     * @param remote Comma-separated upstream DNS servers; DEFAULT_DNS when empty
     * @return the given file name
     */
    public static String writeConfig(File dir, String name, int port, String remote) {
        // 创建jobject对象
        JSONObject jobject = new JSONObject();

        try {
            //构造
            jobject.put("BindAddress", "127.0.0.1:" + (53 + port)).put("RedirectIPv6Record", true)
                    .put("DomainBase64Decode", true).put("MinimumTTL", 3600).put("CacheSize", 4096);


            JSONArray primaryDNS = new JSONArray();
            String[] primaryRemotes = TextUtils.isEmpty(remote) ? DEFAULT_DNS.split(",") : remote.split(",");
            for (int i = 0; i < primaryRemotes.length; i++) {
                String primaryRemote = primaryRemotes[i];
                if (!TextUtils.isEmpty(primaryRemote)) {
                    String remoteName = "UserDef-" + (i + 1);
                    primaryDNS.put(buildServerJson(remoteName, wrapIpv6Address(primaryRemote.trim()), port, true));
                }
            }
            jobject.put("PrimaryDNS", primaryDNS).put("OnlyPrimaryDNS", true);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Runs even after a JSONException, so the file then holds whatever keys were put before
        // the failure.
        FileUtils.writeString(new File(dir, name), jobject.toString());
        return name;

    }

    private static JSONObject buildServerJson(String name, String address, int port, boolean tcpMode) {

        JSONObject jObject = new JSONObject();
        try {
            // ":53" is appended to every address, which is why IPv6 literals need brackets first.
            jObject.put("Name", name)
                    .put("Address", address + ":53")
                    .put("Timeout", 6)
                    .put("EDNSClientSubnet", new JSONObject().put("Policy", "disable"));
            // Every call in this file passes true, so each upstream is queried over TCP through
            // the local SOCKS5 port.
            if (tcpMode) {
                jObject.put("Protocol", "tcp").put("Socks5Address", "127.0.0.1:" + port);
            } else {
                jObject.put("Protocol", "udp");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    private static String wrapIpv6Address(String ip) {
        String wrappedAddress;
        InetAddress inetAddress = NetUtils.parseAddress(ip);
        // An address NetUtils cannot parse is returned as given. Only an Inet6Address result gets
        // brackets, so 2001:db8::1 becomes [2001:db8::1].
        if (inetAddress == null) {
            wrappedAddress = ip;
        } else {
            if (inetAddress instanceof Inet6Address) {
                wrappedAddress = "[" + ip + "]";
            } else {
                wrappedAddress = ip;
            }
        }
        return wrappedAddress;
    }
}
