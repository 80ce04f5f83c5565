/*
 * Holds a tab's visibility, label, icon URL and cache flag, all set through the constructor.
 */
package app.common.model;

public class TabConfigBean {
    public boolean visible;
    public String label;
    public String iconUrl;
    public boolean cacheable;

    public TabConfigBean(boolean visible, String label, int visibleItems, String iconUrl, boolean cacheable) {
        this.visible = visible;
        this.label = label;
        this.iconUrl = iconUrl;
        this.cacheable = cacheable;
    }
}
