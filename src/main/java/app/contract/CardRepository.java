package app.contract;

import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

/**
 * Portal, card and application queries, plus getters for lists held directly.
 */
public interface CardRepository {
    /**
     * The method name is spelled Protal, and callers must match that spelling exactly.
     */
    e.a.i_2<Pair<List<CardDetailBean>, Boolean>> getCardByProtalGuid(String portalGuid);

    e.a.i_2<List<PortalBean>> getPortal(String portalGuid);

    e.a.i_2<List<ApplicationBean>> loadApplications(CardDetailBean cardDetailBean);

    List<CardDetailBean> getCardDetails();

    List<QuickBean> getAppQuickStart();

    List<PortalBean> getCachedPortalBeans();
}
