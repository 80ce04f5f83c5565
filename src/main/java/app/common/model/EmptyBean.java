/*
 * Class with no fields or methods; it carries no data.
 */
package app.common.model;

public class EmptyBean {
}
