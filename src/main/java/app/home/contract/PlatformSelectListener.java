/*
 * Notified with the loaded platform list, then with the chosen platform's id.
 */
package app.home.contract;

import com.quaralia.app.project.bean.PlatformBean;

import java.util.List;

public interface PlatformSelectListener {
    void onPlatformsLoaded(List<PlatformBean> platforms);
    void onPlatformSelected(int platformID);
}
