/*
 * One call that sets two boolean toggles together: the alarm state and the quick state.
 */
package app.contract;

public interface ToggleView {
    void setToggles(boolean alarmState, boolean quickState);
}
