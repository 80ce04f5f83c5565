/*
 * Declares three calls that return a String, one void call that takes a Long state, and one
 * seven-argument void call with no result.
 */
package app.cert.api;

public interface TokenStore {
    String writeToken(String key, String shared);
    String readToken(String key, String sharedId);
    String readSecret(String keyId, String aeskey);
    void releaseToken(Long state);
    void saveTokenRecord(String key, String shared, String aeskey, Long state, String cert, Long stateId, String timestamp);
}
