/*
 * Implements BoardApi by checking arguments in Java and passing calls to native methods keyed by a
 * board name. It remembers one open board name and the FspBoardView showing it. Open attaches that
 * view to this object so it forwards touches, and opening on another view or closing the board
 * resets the previous view. Most calls given invalid arguments return 1 or do nothing, and native
 * code is never reached.
 */
package com.bravodex.fsp.internal;

import com.bravodex.fsp.FspBoardView;

import sdk.board.api.BoardApi;
import sdk.board.api.BoardListener;

public class FspBoardImpl implements BoardApi {

    /**
     * Name of the board currently shown in view, or empty when none is open.
     */
    public String boardName = "";
    public FspBoardView view;

    public final native int nativeCreate(int type, String name, int width, int height, int fps, String config);

    public final native int nativeOpen(String name, FspBoardView view);

    public final native int nativeGetIntParam(String name, int type);

    public final native int nativeClose(String name);

    public final native int nativeSetIntParam(String name, int type, int value);


    @Override
    public void setListener(BoardListener callback) {
    }


    @Override
    public int create(String resolution, int width, int height, int fps) {
        // Rejects a missing name or any non-positive size or frame rate, such as a width of 0, by
        // returning 1 before native creation.
        if (resolution == null || width <= 0 || height <= 0 || fps <= 0) {
            return 1;
        }

        // The leading 0 selects creation from explicit dimensions. createFromConfig passes 1 with
        // a config string, leaving the other fields empty or zero.
        return nativeCreate(0, resolution, width, height, fps, "");
    }

    @Override
    public int createFromConfig(String penConfig) {
        if (penConfig == null) {
            return 1;
        }

        return nativeCreate(1, "", 0, 0, 0, penConfig);
    }

    @Override
    public int close(String penHashCode) {
        if (penHashCode == null) {
            return 1;
        } else if (penHashCode.equals(boardName)) {
            boardName = "";
            if (view != null) {
                view.reset();
            }
            view = null;
        }

        return nativeClose(penHashCode);
    }

    @Override
    public int open(String penHashCode, FspBoardView view) {
        if (penHashCode == null || view == null) {
            return 1;
        }

        // Reopening the same board on the same view returns 0 and skips the native call.
        if (penHashCode.equals(boardName) && view == this.view) {
            return 0;
        }

        // The old view is cleared and detached before the new one is bound, so only one view
        // forwards touches at a time.
        if (this.view != null && this.view != view) {
            this.view.reset();
        }
        this.view = view;
        view.setFspBoardImpl(this);
        boardName = penHashCode;
        return nativeOpen(penHashCode, view);
    }

    @Override
    public void setIntParamSix(String penHashCode, int value) {
        if (penHashCode == null) {
            return;
        }
        // Each setter forwards its value with a fixed type number and silently ignores a null
        // name.
        nativeSetIntParam(penHashCode, 6, value);
    }

    @Override
    public void setIntParamOne(String penHashCode, int value) {
        if (penHashCode == null) {
            return;
        }
        nativeSetIntParam(penHashCode, 1, value);
    }

    @Override
    public void setIntParamTwo(String penHashCode, int value) {
        if (penHashCode == null) {
            return;
        }
        nativeSetIntParam(penHashCode, 2, value);
    }

    @Override
    public void setIntParamThree(String penHashCode, int value) {
        if (penHashCode == null) {
            return;
        }
        nativeSetIntParam(penHashCode, 3, value);
    }

    @Override
    public void setIntParamFour(String penHashCode, int value) {
        if (penHashCode == null) {
            return;
        }
        nativeSetIntParam(penHashCode, 4, value);
    }
    @Override
    public int getIntParamFive(String penHashCode) {

        return nativeGetIntParam(penHashCode, 5);
    }

    @Override
    public int getIntParamSix(String penHashCode) {
        // Answers 0 for a null name and skips the native query.
        if (penHashCode == null) {
            return 0;
        }

        return nativeGetIntParam(penHashCode, 6);
    }
}
