/*
 * View contract for editing a contact: a string map becomes the form, fields are filled by key,
 * and the result is shown.
 */
package app.contract;

import java.util.Map;

public interface ContactEditView {
    void showEditForm(Map<String, String> editList);

    void fillFields(Map<String, String> data, String key);

    void showEditResult(String photoUrl, String displayName, String ouName);
}
