/*
 * Subclass of SignLogger that adds nothing and inherits all its service wiring.
 */
package app.cert.apply;

public class DefaultSignLogger extends SignLogger{
}
