/*
 * Abstract record of public fields; subclasses decide validity through isValid.
 */
package app.util;

public abstract class TaskInfo {

    public String name;
    public long size;
    public int count;
    public String title;
    public long timestamp;
    public boolean enabled;

    public abstract boolean isValid();

}
