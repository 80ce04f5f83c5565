/*
 * Defines three difficulty levels. Each level carries an int value equal to its declaration
 * position, so it crosses a Parcel as one int and is rebuilt by indexing values().
 */
package com.dalvavex.sdk.live.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum ActionDifficult implements Parcelable {
    EASY(0),
    NORMAL(1),
    HARD(2);

    public int value;

    ActionDifficult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(value);
    }

    public static final Parcelable.Creator<ActionDifficult> CREATOR
            = new Parcelable.Creator<ActionDifficult>() {
        public ActionDifficult createFromParcel(Parcel in) {
            // Indexing values() with the stored int works only because each value equals its
            // ordinal. An int outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return ActionDifficult.values()[in.readInt()];
        }

        public ActionDifficult[] newArray(int size) {
            return new ActionDifficult[size];
        }
    };
}
