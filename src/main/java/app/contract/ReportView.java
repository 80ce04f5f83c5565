/*
 * Report view: it shows report string maps, refreshes, and submits a report by id, name and data.
 */
package app.contract;

import java.util.List;
import java.util.Map;

public interface ReportView {
    void showReports(List<Map<String, String>> reports);

    void refresh();

    void submitReport(String reportId, String reportName, String reportData);
}
