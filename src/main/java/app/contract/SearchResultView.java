/*
 * One callback that shows rows with a count, a more-available flag and an append flag.
 */
package app.contract;

import java.util.List;
import java.util.Map;

public interface SearchResultView {
    void showResult(boolean moreAvailable, boolean append, List<Map<String, Object>> data, int count);
}
