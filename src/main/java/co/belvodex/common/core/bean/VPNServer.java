/*
 * Holds one server entry. Gson fills it from the short JSON keys, and it passes between Android
 * components as a Parcelable. No setters exist, so only Gson and the Parcel constructor write the
 * fields.
 */
package co.belvodex.common.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One VPN server of a country: host, port and the token its handshake carries.
 */
public class VPNServer implements Parcelable {

    /**
     * Keys must match the server JSON, as in CountryServers.
     */
    @SerializedName("o")
    private String host = null;
    @SerializedName("p")
    private int port = 0;
    @SerializedName("t")
    private String token = null;

    /**
     * Reads in the same order writeToParcel writes: host, port, token. Changing one order without
     * the other mixes up the fields.
     */
    protected VPNServer(Parcel in) {
        host = in.readString();
        port = in.readInt();
        token = in.readString();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild objects from a Parcel, and newArray backs
     * typed array reads.
     */
    public static final Creator<VPNServer> CREATOR = new Creator<VPNServer>() {
        @Override
        public VPNServer createFromParcel(Parcel in) {
            return new VPNServer(in);
        }

        @Override
        public VPNServer[] newArray(int size) {
            return new VPNServer[size];
        }
    };
}
