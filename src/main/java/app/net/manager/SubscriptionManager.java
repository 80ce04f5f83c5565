/*
 * Groups RxJava Disposables by an arbitrary owner key in a singleton map, so one owner's
 * subscriptions share a CompositeDisposable. BaseObserver registers each new subscription under
 * its getCacheKey, and removeDisposed disposes the groups and drops them from the map.
 */
package app.net.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SubscriptionManager {
    public HashMap<Object,CompositeDisposable> subscriptions=new HashMap<>();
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
    /**
     * A null key means the subscription is not tracked. A new key gets a fresh
     * CompositeDisposable, and for an existing key the disposable is added to that group.
     */
    public void addSubscription(Object key,Disposable t){
        if(key==null){
            return;
        }
        CompositeDisposable group=subscriptions.get(key);
        if(group==null){
            CompositeDisposable groupNew=new CompositeDisposable();
            groupNew.add(t);
            subscriptions.put(key,groupNew);
        }else{
            group.add(t);
        }
    }


    /**
     * Disposes each group that is still active. Removal goes through the iterator, which avoids
     * ConcurrentModificationException while looping over the map.
     */
    public void removeDisposed(){
        if(subscriptions.isEmpty()){
            return;
        }
        Iterator<Map.Entry<Object, CompositeDisposable>> it=subscriptions.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<Object, CompositeDisposable> next = it.next();
            CompositeDisposable value = next.getValue();
            if(value!=null&&!value.isDisposed()){
                value.dispose();
                it.remove();
            }
        }
    }

}
