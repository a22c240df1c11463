/*
 * Three ints that cross the process boundary: the connection state, a result code and a progress
 * percent, written and read in that same order.
 */
package co.belvodex.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import co.belvodex.core.constants.ConnectionStates;

/**
 * State of the core service: the connection state (see ConnectionStates), a code and a progress
 * percent.
 */
public class CoreServiceState implements Parcelable {
    /**
     * A new object starts as idle, with code and progress 0.
     */
    private int state = ConnectionStates.stateIdle;
    private int code = 0;
    private int progress = 0;

    public CoreServiceState() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; adding a field means changing both
     * methods.
     */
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

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(code);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The AIDL proxy uses this to rebuild the state from a reply parcel.
     */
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
