package sdk.core.mkey.sof.certinfo;

/**
 * Reads the cert of a container. Made by SofOperator for a prepared container; the app calls none of its operations.
 */
public interface CertReader {
}
