/*
 * Two render targets, each carrying a fixed integer code and a derived string flag.
 */
package app.live;

public enum RenderTarget {
    FONT(0),
    BACKGROUND(1);

    public final int value;

    RenderTarget(int value) {
        this.value = value;
    }

    /**
     * FONT 返回 "1"，其余返回 "0"
     */
    public String toFlag() {
        return value == 0 ? "1" : "0";
    }
}
