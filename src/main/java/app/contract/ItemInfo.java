/*
 * Read-only item description made of four String getters and three boolean flags, with no setters.
 */
package app.contract;

public interface ItemInfo {
    String getLabel();

    String getSubtitle();

    String getType();

    String getUrl();

    boolean isNew();

    boolean isEnabled();

    boolean isVisible();
}
