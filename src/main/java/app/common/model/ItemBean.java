/*
 * Holds a code, a display label and an integer order.
 */
package app.common.model;

public class ItemBean {
    public String code;
    public String label;
    public int order;
}
