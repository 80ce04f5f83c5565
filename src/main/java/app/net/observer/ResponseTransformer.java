/*
 * Turns an Observable of BaseData envelopes into an Observable of converted results. The first map
 * throws ApiException for a missing status or a status code other than 1 or 200, and that
 * exception reaches the subscriber's onError; the second map passes the payload to the subclass's
 * convert. Work is subscribed on the io scheduler and delivered on the Android main thread.
 */
package app.net.observer;

import com.quaralia.core.rxjava.bean.BaseData;

import app.net.exception.ApiException;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public abstract class ResponseTransformer<IN, OUT> implements ObservableTransformer<BaseData<IN>, OUT> {

    @Override
    public ObservableSource<OUT> apply(Observable<BaseData<IN>> upstream) {
        return transformResponse(upstream);
    }

    public ObservableSource<OUT> transformResponse(Observable<BaseData<IN>> upstream) {
        return upstream.map(new Function<BaseData<IN>, IN>() {
            @Override
            public IN apply(BaseData<IN> inBaseData) throws Exception {
                if(inBaseData.getStatus()==null){
                    throw new ApiException(200, "服务器响应数据格式错误或者数据解析失败",null);
                }
                int errorCode=inBaseData.getStatus().getCode();
                if(errorCode !=1 && errorCode!=200){
                    throw new ApiException(inBaseData.getStatus().getCode(),inBaseData.getStatus().getText(),inBaseData.toJsonObject());
                }
                // A null custom payload makes this map fail with a NullPointerException, because
                // RxJava 2 does not allow null values.
                return inBaseData.getCustom();
            }

        }).map(new Function<IN, OUT>() {
            @Override
            public OUT apply(IN in) throws Exception {
                return convert(in);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 需要子类去进行转换为Out
     */
    public abstract OUT convert(IN in)throws Exception;
}
