/*
 * Pairs a name with an integer count.
 */
package app.common.model;

public class NameCountBean {
    public String name;
    public int count;
}
