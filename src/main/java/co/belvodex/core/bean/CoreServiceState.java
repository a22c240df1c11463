package co.belvodex.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import co.belvodex.core.constants.ConnectionStates;

/**
 * State of the core service: the connection state (see ConnectionStates), a code and a progress
 * percent. The service side calls the code networkType and the progress reserved; each pair of
 * names reads and writes one value.
 */
public class CoreServiceState implements Parcelable {
    private int state = ConnectionStates.stateIdle;
    private int code = 0;
    private int progress = 0;

    public CoreServiceState() {
    }

    protected CoreServiceState(Parcel in) {
        state = in.readInt();
        code = in.readInt();
        progress = in.readInt();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getConnectState() {
        return state;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getNetworkType() {
        return code;
    }

    public void setNetworkType(int networkType) {
        this.code = networkType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getReserved() {
        return progress;
    }

    public void setReserved(int reserved) {
        this.progress = reserved;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(code);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoreServiceState> CREATOR = new Creator<CoreServiceState>() {
        @Override
        public CoreServiceState createFromParcel(Parcel in) {
            return new CoreServiceState(in);
        }

        @Override
        public CoreServiceState[] newArray(int size) {
            return new CoreServiceState[size];
        }
    };
}
