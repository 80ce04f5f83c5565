package app.net.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import e.a.t.a_2;
import e.a.t.b_2;

public class SubscriptionManager {
    public HashMap<Object,a_2> subscriptions=new HashMap<>();
    public static SubscriptionManager instance;
    public static SubscriptionManager getInstance(){
        if(instance==null){
            synchronized (SubscriptionManager.class){
                if(instance==null){
                    instance=new SubscriptionManager();
                }
            }
        }
        return instance;
    }
    public void addSubscription(Object key,b_2 t){
        if(key==null){
            return;
        }
        a_2 group=subscriptions.get(key);
        if(group==null){
            a_2 groupNew=new a_2();
            groupNew.c(t);
            subscriptions.put(key,groupNew);
        }else{
            group.c(t);
        }
    }


    public void removeDisposed(){
        if(subscriptions.isEmpty()){
            return;
        }
        Iterator<Map.Entry<Object, a_2>> it=subscriptions.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<Object, a_2> next = it.next();
            a_2 value = next.getValue();
            if(value!=null&&!value.b()){
                value.d();
                it.remove();
            }
        }
    }

}
