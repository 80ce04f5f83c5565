package sdk.core.mkey.sof.certinfo;

/**
 * Digest operations with a container's algorithm. Made by SofOperator for a prepared container; the app calls none of its operations.
 */
public interface AlgorithmHandle {
}
