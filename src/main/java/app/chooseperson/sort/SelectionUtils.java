/*
 * Keeps the selected and canSelect flags of Selectable items in step with the chooser's chosen
 * collections. removeSelectable and clear drop every item that may be unchosen from a chosen
 * collection, and the two update methods mark each listed user as enabled or disabled and as
 * selected or not before a list is shown.
 */
package app.chooseperson.sort;

import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class SelectionUtils {

    public static void removeSelectable(Collection<? extends Selectable> collection) {
        if (collection == null) {
            return;
        }
        // Removes through the iterator, so the collection must support removal; with A selectable
        // and B not, the collection ends holding only B and A.selected becomes false.
        Iterator<? extends Selectable> removeCollection = collection.iterator();
        Selectable tempUser;
        while (removeCollection.hasNext()) {
            tempUser = removeCollection.next();
            if (!tempUser.canSelect) {
                continue;
            }

            //取消选中
            tempUser.selected = false;
            //从收集的list中移出
            removeCollection.remove();
        }
    }

    /**
     * Empties the chosen list the way removeSelectable does: items that cannot be unchosen stay.
     */
    public static void clear(Collection<? extends Selectable> collection) {
        removeSelectable(collection);
    }

    public static void updateGroupUserSelect(Collection<UserBean> choosedUsers,
                                             Collection<String> unableUserGuids,
                                             Collection<GroupUserBean> list,
                                             Boolean isSeqencelistEmptyNotEnable) {
        // Null chosen or disabled collections are treated as empty, so every user then shows
        // unselected and, apart from the sequence check, enabled.
        if (choosedUsers == null) {
            choosedUsers = new LinkedHashSet<>();
        }
        if (unableUserGuids == null) {
            unableUserGuids = Collections.emptyList();
        }
        try {
            for (GroupUserBean user : list) {
                boolean canSelect = true;
                // A disabled entry may match either the user's guid or its sequence id. When
                // isSeqencelistEmptyNotEnable is true, a user with no sequence id is disabled as
                // well.
                if (unableUserGuids.contains(user.objectguid) || unableUserGuids.contains(user.sequenceid)) {
                    canSelect = false;
                } else if (isSeqencelistEmptyNotEnable && TextUtils.isEmpty(user.sequenceid)) {
                    canSelect = false;
                }

                //设置选中状态
                user.canSelect = canSelect;
                // Selection is set whether or not the user can be selected, and is decided by
                // contains on the converted UserBean, so it follows how the chosen collection
                // compares UserBean values.
                user.selected = choosedUsers.contains(user.convert2UserBean());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateOuUserSelect(Collection<OUBean> selectedOus,
                                          Collection<UserBean> chooseUsers,
                                          Collection<String> unableUserGuids,
                                          OUBean ouData,
                                          Boolean isSeqencelistEmptyNotEnable) {
        if (chooseUsers == null) {
            chooseUsers = new LinkedHashSet<>();
        }
        if (unableUserGuids == null) {
            unableUserGuids = Collections.emptyList();
        }

        try {
            for (UserBean user : ouData.userlist) {
                boolean canSelect = true;
                if (unableUserGuids.contains(user.userguid) || unableUserGuids.contains(user.sequenceid)) {
                    canSelect = false;
                } else if (isSeqencelistEmptyNotEnable && TextUtils.isEmpty(user.sequenceid)) {
                    canSelect = false;
                }

                //设置选中状态
                user.canSelect = canSelect;
                user.selected = chooseUsers.contains(user);
            }

            // Sub-unit flags are updated only when selectedOus is given; with null they keep their
            // previous values.
            if (selectedOus != null) {
                for (OUBean ou : ouData.oulist) {
                    ou.selected = selectedOus.contains(ou);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
