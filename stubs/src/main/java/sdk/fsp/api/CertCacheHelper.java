package sdk.fsp.api;

/**
 * Stand-in for the meeting engine SDK's engine listener (sdk.fsp.api.CertCacheHelper), an SDK that no reachable registry serves. The engine keeps the listener it is created with.
 */
public interface CertCacheHelper {
}
