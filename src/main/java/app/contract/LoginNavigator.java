/*
 * One navigation method, goLogin, with no arguments and no result.
 */
package app.contract;

public interface LoginNavigator {
    void goLogin();
}
