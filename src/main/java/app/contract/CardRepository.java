/*
 * Card repository in two styles: the portal lookup, the card lookup and the application load
 * return RxJava Observables, while the three List getters return synchronously without a callback.
 */
package app.contract;

import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

public interface CardRepository {
    /**
     * The Boolean comes in the same emission as the list, so a subscriber receives both together.
     */
    io.reactivex.Observable<Pair<List<CardDetailBean>, Boolean>> getCardByProtalGuid(String portalGuid);

    io.reactivex.Observable<List<PortalBean>> getPortal(String tabGuid);

    io.reactivex.Observable<List<ApplicationBean>> loadApplications(CardDetailBean cardDetailBean);

    List<CardDetailBean> getCardDetails();

    List<QuickBean> getAppQuickStart();

    List<PortalBean> getCachedPortalBeans();
}
