/*
 * Pairs a user id with a room state code and carries the pair across Android Parcels.
 * writeToParcel writes the id and then the state's int value. The Parcel constructor reads the two
 * back through ParcelUtils in that order and maps the int through State.valueOf.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;

import common.util.parcel.ParcelUtils;

public class UserState implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        // Calls getValue on state, so an instance made with the no-argument constructor, whose
        // state is null, needs setState before it is written.
        dest.writeInt(this.state.getValue());
    }

    public enum State {
        NONE(-1),
        /**
         * 房间中原有用户State.JOIN
         */
        JOIN(0),
        /**
         * 房间离开State.LEFT
         */
        LEFT(1),
        /**
         * 房间Rtc内容离线State.OFFLINE
         */
        OFFLINE(2);

        public int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Looks the code up by value rather than by ordinal, since the codes start at -1; any
         * unknown code, such as 7, gives NONE instead of throwing.
         */
        public static State valueOf(int index) {
            for (State state : State.values()) {
                if (index == state.value) return state;
            }
            return NONE;
        }
    }

    public String userId;
    public State state;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public UserState(String userId, State state) {
        this.userId = userId;
        this.state = state;
    }

    public UserState() {}

    public UserState(Parcel in) {
        this.setUserId(ParcelUtils.readString(in));
        this.setState(UserState.State.valueOf(ParcelUtils.readInteger(in).intValue()));
    }

    public static final Parcelable.Creator<UserState> CREATOR = new Parcelable.Creator<UserState>() {
        @Override
        public UserState createFromParcel(Parcel source) {
            return new UserState(source);
        }

        @Override
        public UserState[] newArray(int size) {
            return new UserState[size];
        }
    };
}
