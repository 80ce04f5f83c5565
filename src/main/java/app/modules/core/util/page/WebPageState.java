package app.modules.core.util.page;

/**
 * State of the document loaded in a page's WebView; a new document (or a reset web view) starts
 * from a fresh one.
 */
public class WebPageState {
    /**
     * The page script reported DOMContentLoaded and has not unloaded since.
     */
    public boolean domContentLoaded;
    /**
     * Permission group (see IntentUtil) of the pending device.requestPermissions call.
     */
    public int permissionType;

    public void setDomContentLoaded(boolean domContentLoaded) {
        this.domContentLoaded = domContentLoaded;
    }

    public int getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }
}
