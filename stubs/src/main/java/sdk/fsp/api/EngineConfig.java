package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's engine settings (sdk.fsp.api.EngineConfig), an SDK that no reachable registry serves.
 */
public class EngineConfig {
    public String prefDir = "";
    public int logLevel;
    public int logDays;
    public boolean autoRehlsStart = true;
    public int zone;
}
