package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's video profile (sdk.fsp.api.CertListLoader), an SDK that no reachable registry serves. Size in pixels, frame rate, and the low/max quality flags.
 */
public class CertListLoader {
    public int width;
    public int height;
    public int frameRate;
    public boolean low;
    public boolean max;

    public CertListLoader(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
