/*
 * One-method contract that sets a title string through setTitle2.
 */
package app.contract;

public interface TitleView {
    void setTitle2(String title);
}
