/*
 * Handles the /func/createGroup route by sending it to the current IM channel's provider. It
 * resolves a Context from the caller and copies each non-null bundle entry into a string map
 * tagged with method goCreateGroup. It then asks BridgeDispatcher to run openNewPage on that
 * channel.
 */
package app.func;

import android.content.Context;
import android.os.Bundle;

import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;

import app.bridge.dispatch.BridgeDispatcher;
import app.helper.ImChannel;
import app.helper.PageNavigator;

import java.util.HashMap;
import java.util.Map;

@Func(path = "/func/createGroup")
public class CreateGroupFunc implements IFunc {
    @Override
    public void invoke(Object object, AbsMate abstractMate, Bundle bundle) {
        Context context = PageNavigator.getContext(object);
        // Returns without doing anything when the caller is not a Context and no activity can be
        // got from it as a fragment.
        if (context == null) {
            return;
        }
        // The capacity is the bundle size plus one for the method entry. Bundle entries are put
        // afterwards, so a bundle key named method replaces goCreateGroup.
        Map<String, String> params = new HashMap<>(bundle.size() + 1);
        params.put("method", "goCreateGroup");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                // Every value is flattened with toString, so the provider sees strings only; for
                // example an Integer 3 arrives as "3".
                params.put(key, value.toString());
            }
        }
        BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "openNewPage", params, null);
    }
}
