/*
 * View contract for contact search: it shows a result value with a state string or the keyword, or
 * clears the search.
 */
package app.contract;

public interface ContactSearchView {
    void showSearchResult(String value, String state);

    void showSearchKeyword(String keyword);

    void clearSearch();
}
