package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's whiteboard API base type (sdk.fsp.api.ResponseCallback), an SDK that no reachable registry serves. The board returned by FspEngine.getBoard() is an sdk.board.api.BoardApi.
 */
public interface ResponseCallback {
}
