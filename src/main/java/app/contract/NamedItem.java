/*
 * Single-getter contract that exposes a String name.
 */
package app.contract;

public interface NamedItem {
    String getName();
}
