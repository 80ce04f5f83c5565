/*
 * Pairs a title with an integer total.
 */
package app.common.model;

public class TitleTotalBean {
    public String title;
    public int total;
}
