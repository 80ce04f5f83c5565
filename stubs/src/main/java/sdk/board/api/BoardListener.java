package sdk.board.api;

/**
 * Stand-in for the meeting whiteboard SDK's listener (sdk.board.api.BoardListener), an SDK that no
 * reachable registry serves.
 */
public interface BoardListener {
}
