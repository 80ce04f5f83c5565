/*
 * Pairs a string key with a checked state.
 */
package app.common.model;

public class KeyToggleBean {
    public String key;
    public boolean checked;
}
