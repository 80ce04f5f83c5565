/*
 * Helpers around the web bridge and Android Bundles. clearCookie forwards a clearCookie request
 * through BridgeDispatcher when the ejs feature is enabled, setResultData hands a string back to
 * the calling activity, and the two JSON methods copy JSON key-value pairs into a Bundle.
 */
package app.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.bridge.dispatch.BridgeDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EjsUtil {
    /**
     * Does nothing unless the ejs_enable resource is "1". The request goes to
     * ejs.provider.openNewPage with method=clearCookie.
     */
    public static void clearCookie(Context context){
        if(AppSession.getInstance().isFeatureEnabled("ejs")){
            Map<String, String> params = new HashMap<>();
            params.put("method", "clearCookie");
            BridgeDispatcher.getInstance().invokeByName(context, "ejs.provider.openNewPage", params, null);
        }
    }

    /**
     * The result travels under the key resultData with RESULT_OK, and the caller receives it only
     * once this activity finishes.
     */
    public static void setResultData(Activity activity, String data) {
        Intent intent = new Intent();
        intent.putExtra("resultData", data);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Merges every element into the same bundle, so a key found in several objects keeps the last
     * value. Each element must be a JSONObject or the cast throws ClassCastException, and a null
     * array or bundle returns null.
     */
    public static Bundle jsonArrayToBundle(JSONArray jsonArray,Bundle bundle) throws JSONException {
        if(jsonArray==null||bundle==null){
            return null;
        }
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            jsonToBundle(jsonObject,bundle);
        }
        return bundle;
    }

    /**
     * 此处仅对value为基本数据类型
     */
    public static Bundle jsonToBundle(JSONObject jsonObject, Bundle bundle)throws JSONException {
        // Maps each value to the matching typed put. Nested objects, arrays and JSONObject.NULL
        // fall to the last branch and are stored as their toString text.
        if(jsonObject==null||bundle==null){
            return null;
        }
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()){
            String key=keys.next();
            Object value = jsonObject.get(key);
            if(value instanceof Boolean){
                bundle.putBoolean(key,(boolean)value);
            }else if(value instanceof String){
                bundle.putString(key,value.toString());
            }
            else if(value instanceof Integer){
                bundle.putInt(key,(int)value);
            }
            else if(value instanceof Double){
                bundle.putDouble(key,(double)value);
            }
            else if(value instanceof  Float){
                bundle.putFloat(key,(float)value);
            }
            else if(value instanceof Byte){
                bundle.putByte(key,(byte)value);
            }
            else if(value instanceof Short){
                bundle.putShort(key,(short)value);
            }
            else if(value instanceof Long){
                bundle.putLong(key,(long)value);
            }else{
                bundle.putString(key,value.toString());
            }

        }
        return bundle;
    }
}
