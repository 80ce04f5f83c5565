/*
 * One public mutable String field, null until assigned.
 */
package app.cert.jsbridge;

public class ValueHolder {
    public String value;

}
