/*
 * Declares two void notifications: one takes only a state, the other takes seven values.
 */
package app.cert.api;

public interface EventSink {
    void onClosed(Long state);
    void onEvent(String id, Long state, String code, String payload, Long stateId, String aeskey, Long userId);
}
