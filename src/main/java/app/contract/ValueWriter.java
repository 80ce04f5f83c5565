/*
 * One-method contract that writes a String value under a String key.
 */
package app.contract;

public interface ValueWriter {
    void writeValue(String key, String value);
}
