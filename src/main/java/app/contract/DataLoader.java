package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

public interface DataLoader {
    void refreshData(ResponseCallback responseCallback);

    /**
     * noDisturb is a boxed Boolean, so it may be null.
     */
    void loadData(Boolean noDisturb, int type, ResponseCallback responseCallback);

    List<Map<String,Object>> getDataList();
}
