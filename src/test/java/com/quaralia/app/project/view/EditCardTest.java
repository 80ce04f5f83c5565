package com.quaralia.app.project.view;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.app.view.MainWindowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the home cards: hide a card, save, the home tab reloads without it. */
@RunWith(RobolectricTestRunner.class)
public class EditCardTest extends HomeCase {

    @Test
    public void editCardsHidesACardAndTheHomeReloads() {
        MainWindowTest.signedInStart(phone, backend);
        BztModuleFragment home = home();
        home.binding.qbtnEditCard.performClick();
        phone.settle(1000);
        EditCardActivity edit = (EditCardActivity) phone.current();
        // Unticking "常用应用" moves it to the hidden list; "完成" saves the order.
        ((ViewGroup) phone.find("rv_fav")).getChildAt(0).findViewById(R.id.ll_btn).performClick();
        assertEquals(1, ((RecyclerView) phone.find("rv_other")).getAdapter().getItemCount());
        phone.find("完成").performClick();
        phone.settle(1000);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        home.onActivityResult(3, Activity.RESULT_OK, null);
        phone.settle(1000);
        List<String> texts = cardTexts();
        assertTrue(texts.toString(), texts.contains("通知公告") && !texts.contains("常用应用"));
    }

    /** After a drag swaps the first two cards, unticking the dragged card hides that card. */
    @Test
    public void untickAfterADragHidesTheDraggedCard() {
        MainWindowTest.signedInStart(phone, backend);
        home().binding.qbtnEditCard.performClick();
        phone.settle(1000);
        RecyclerView fav = (RecyclerView) phone.find("rv_fav");
        EditCardManagerAdapter favAdapter = (EditCardManagerAdapter) fav.getAdapter();
        // What dragging the first card below the second does (DragSortCallback.onMove).
        Collections.swap(favAdapter.cards, 0, 1);
        favAdapter.notifyItemMoved(0, 1);
        phone.settle(500);
        String dragged = favAdapter.cards.get(1).getTitle();
        fav.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_btn).performClick();
        EditCardManagerAdapter other = (EditCardManagerAdapter) ((RecyclerView) phone.find("rv_other")).getAdapter();
        assertEquals(dragged, other.cards.get(0).getTitle());
    }
}
