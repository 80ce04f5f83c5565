package lib.frame.core.event;

import java.util.Map;

/**
 * The EventBus message posted and received across the app: an int id with an optional data map.
 * The id is readable as type, code or what; all three hold the value given to the constructor.
 */
public class EventMessage {
    public final int type;
    public final int code;
    public final int what;

    public Map<String, Object> data;

    public EventMessage(int type) {
        this(type, null);
    }

    public EventMessage(int type, Map<String, Object> data) {
        this.type = type;
        this.code = type;
        this.what = type;
        this.data = data;
    }
}
