/*
 * Shared static array of three fixed mode label strings.
 */
package app.common.model;

public class TabLabels {
    public static final String[] modeLabels = {"跟随发送端", "只接收原声", "只接收变声"};
}
