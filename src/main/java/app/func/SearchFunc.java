/*
 * Starts SearchActivity for the /func/search route with an empty keyword, a TAG of -1 and a flag
 * saying whether the caller is already a CommonSearchActivity. The caller's bundle is then merged
 * on top, so it can add extras or override these defaults.
 */
package app.func;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.view.SearchActivity;
import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.ui.component.search.CommonSearchActivity;

import app.helper.PageNavigator;

@Func(path = "/func/search")
public class SearchFunc implements IFunc {
    @Override
    public void invoke(Object object, AbsMate abstractMate, Bundle bundle) {
        Context context = PageNavigator.getContext(object);
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_keyword", "")
                .putExtra("fromSearchPage", (context instanceof CommonSearchActivity))
                .putExtra("TAG", -1);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This runs after the defaults, so a bundle key such as search_keyword replaces the empty
        // keyword.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
