package sdk.board.api;

import com.bravodex.fsp.FspBoardView;

/**
 * Stand-in for the meeting whiteboard SDK's board interface (sdk.board.api.BoardApi), an SDK that
 * no reachable registry serves. Boards are named; int parameters are numbered (1 pen width,
 * 2 pen colour, 3 undo, 4 redo, 5 page count, 6 current page). Calls return 0 on success.
 */
public interface BoardApi extends sdk.fsp.api.ResponseCallback {
    void setListener(BoardListener listener);

    int create(String name, int width, int height, int fps);

    int createFromConfig(String config);

    int open(String name, FspBoardView view);

    int close(String name);

    void setIntParamOne(String name, int value);

    void setIntParamTwo(String name, int value);

    void setIntParamThree(String name, int value);

    void setIntParamFour(String name, int value);

    void setIntParamSix(String name, int value);

    int getIntParamFive(String name);

    int getIntParamSix(String name);
}
