/*
 * Defines four liveness actions and maps each one's int value to a prompt string and a short
 * action name. Each action passes through a Parcel as that single int, and the creator turns the
 * int back into a constant by its position in values().
 */
package com.dalvavex.sdk.live.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum ActionType implements Parcelable {

    NOD(0),
    SHAKE(1),
    MOUTH(2),
    EYE(3);

    /** 用于标识常量的值 */
    public int value;

    ActionType(int value) {
        this.value = value;
    }

    /**
     * 获取提示内容
     */
    public String getPrompt() {
        // The switch reads value rather than the constant itself. All four constants hold a value
        // from 0 to 3, so the empty-string default is reached only if the public value field is
        // reassigned.
        switch (value) {
            case 0:
                return "请点点头";
            case 1:
                return "请摇摇头";
            case 2:
                return "请张张嘴";
            case 3:
                return "请眨眨眼";
            default:
                return "";
        }
    }

    /**
     * 获取动作名
     */
    public String getName() {
        switch (value) {
            case 0:
                return "点头";
            case 1:
                return "摇头";
            case 2:
                return "张嘴";
            case 3:
                return "眨眼";
            default:
                return "";
        }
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

    public static final Parcelable.Creator<ActionType> CREATOR
            = new Parcelable.Creator<ActionType>() {
        public ActionType createFromParcel(Parcel in) {
            // This relies on value equalling ordinal for all four constants, so the int written by
            // writeToParcel maps back to the same constant.
            return ActionType.values()[in.readInt()];
        }

        public ActionType[] newArray(int size) {
            return new ActionType[size];
        }
    };
}
