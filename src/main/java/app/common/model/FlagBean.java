/*
 * Holder for a single public boolean flag.
 */
package app.common.model;

public class FlagBean {
    public boolean flag;
}
