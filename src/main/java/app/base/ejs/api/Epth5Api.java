package app.base.ejs.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import app.frame.core.net.ApiClient;
import io.reactivex.Observable;
import midevik.applet.host.AppletLauncher;
import midevik.cache.AppletDataCache;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Applet detail from the applet server ({@link AppletLauncher#getHost()}): which version of the
 * applet to run, its package address and MD5, how to update it and its params. Asked as
 * {@code GET mp/getmpdetail?appid=<appid>&editiontype=<0 debug|1 release>}, the same edition
 * flag the card package download takes; the reply is the usual {status, custom} envelope.
 */
public class Epth5Api {

    public interface Service {
        @GET("mp/getmpdetail")
        Observable<BaseData<Epth5DetailBean>> getDetail(@Query("appid") String appid,
                                                        @Query("editiontype") int editionType);
    }

    /**
     * The detail as the server has it now.
     */
    @SuppressWarnings("unchecked")
    public static Observable<BaseData<IEpth5DetailBean>> fetchRemote(Epth5UriBean uriBean) {
        Service service = ApiClient.createApi(AppletLauncher.getHost(), Service.class);
        if (service == null) {
            return null;
        }
        Observable<?> observable = service.getDetail(uriBean.getAppid(), uriBean.isDebug() ? 0 : 1);
        return (Observable<BaseData<IEpth5DetailBean>>) observable;
    }

    /**
     * Offline start: the detail saved by the last server answer, given as a successful reply; the
     * server is asked only when none was saved yet.
     */
    public static Observable<BaseData<IEpth5DetailBean>> fetchCached(Epth5UriBean uriBean) {
        IEpth5DetailBean detail = AppletDataCache.getInstance(uriBean.getAppid(), uriBean.isDebug()).getDetail();
        if (detail == null) {
            return fetchRemote(uriBean);
        }
        BaseData<IEpth5DetailBean> data = new BaseData<>();
        data.status = new BaseData.StatusBean();
        data.status.code = 1;
        data.custom = detail;
        return Observable.just(data);
    }
}
