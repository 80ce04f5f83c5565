package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's video statistics (sdk.fsp.api.StatsInfo), an SDK that no reachable registry serves.
 */
public class StatsInfo {
    public int width;
    public int height;
    public int fps;
    public int bitrate;
}
