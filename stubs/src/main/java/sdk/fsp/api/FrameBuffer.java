package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's video frame holder (sdk.fsp.api.FrameBuffer), an SDK that no reachable registry serves.
 */
public class FrameBuffer {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;
}
