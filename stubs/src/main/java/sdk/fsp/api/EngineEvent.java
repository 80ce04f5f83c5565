package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's engine event (sdk.fsp.api.EngineEvent), an SDK that no reachable registry serves. Only passed through.
 */
public class EngineEvent {
}
