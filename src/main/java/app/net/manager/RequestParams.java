/*
 * Process-wide singleton holding a string key-value map. addParam stores or overwrites an entry
 * and returns the same instance so calls can be chained, and this class never removes entries.
 */
package app.net.manager;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public Map<String,String> params=new HashMap<>();
    public volatile static RequestParams instance;
    public static RequestParams getInstance(){
        if(instance==null){
            synchronized (RequestParams.class){
                if(instance==null){
                    instance=new RequestParams();
                }
            }
        }
        return instance;
    }
    public RequestParams addParam(String key,String value){
        params.put(key,value);
        return this;
    }
}
