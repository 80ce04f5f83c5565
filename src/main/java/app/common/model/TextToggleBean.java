/*
 * Pairs an enabled state with a text value.
 */
package app.common.model;

public class TextToggleBean {
    public boolean enabled;
    public String text;
}
