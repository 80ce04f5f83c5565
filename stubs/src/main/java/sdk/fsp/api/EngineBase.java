package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's engine base (sdk.fsp.api.EngineBase), an SDK that no reachable registry serves.
 */
public abstract class EngineBase {
    public abstract FspEngine getEngine();
}
