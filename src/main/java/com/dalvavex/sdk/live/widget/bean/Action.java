/*
 * Describes one liveness step that can be sent between components inside an Intent extra.
 * writeToParcel writes the type and then the difficulty. The Parcel constructor reads them back in
 * that same order. CREATOR uses that constructor when the array is read back, so the writer and
 * the reader must change together.
 */
package com.dalvavex.sdk.live.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;

/**
 * One liveness step: the action to perform and its difficulty. Callers pass a list of these to
 * LiveActivity as the parcelable array extra "actionArray".
 */
public class Action implements Parcelable {

    private ActionType type;
    private ActionDifficult difficult;

    public Action(ActionType type, ActionDifficult difficult) {
        this.type = type;
        this.difficult = difficult;
    }

    /**
     * Must read in the order writeToParcel writes, type first and then difficult; swapping either
     * side mixes up the two values.
     */
    protected Action(Parcel in) {
        type = in.readParcelable(ActionType.class.getClassLoader());
        difficult = in.readParcelable(ActionDifficult.class.getClassLoader());
    }

    public ActionType getType() {
        return type;
    }

    public ActionDifficult getDifficult() {
        return difficult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeParcelable(difficult, flags);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
