/*
 * Opens FAQActivity on a 320 by 320 dp screen, so the list has to scroll, and checks how entries
 * open and close. The first entry starts open, a tap opens another and closes it, and a second tap
 * closes that one too. The second test limits recycling so the row that showed an open answer is
 * reused for other entries. It then checks that every visible row shows its answer only when bound
 * to entry 0.
 */
package co.belvodex.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class FAQActivityTest {

    private RecyclerView openList() throws InterruptedException {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyler_fqa_list);
        // Polls up to 500 rounds of 10 ms, about five seconds, because entry 0 is open only after
        // some main-looper passes.
        for (int i = 0; i < 500 && !isOpen(list, 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** @return whether the entry at position is on screen with its answer shown */
    private static boolean isOpen(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null
                && holder.itemView.findViewById(R.id.tv_faq_answer).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsEveryEntryWithTheFirstOpenAndATapSwitchesTheOpenOne() throws Exception {
        RecyclerView list = openList();
        // The adapter must hold one item per id in faq_info_ids.
        int entries = list.getResources().obtainTypedArray(R.array.faq_info_ids).length();
        assertEquals(entries, list.getAdapter().getItemCount());
        assertTrue(isOpen(list, 0));
        assertFalse(isOpen(list, 1));

        // The tap goes to the row at position 1, which is on screen at this size.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isOpen(list, 0));
        assertTrue(isOpen(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isOpen(list, 1));
    }

    @Test
    public void recycledRowsFollowTheOpenEntry() throws Exception {
        RecyclerView list = openList();
        // No cache and a pool of one: the open row, first to leave the screen, is the next one
        // bound to another entry.
        list.setItemViewCacheSize(0);
        list.getRecycledViewPool().setMaxRecycledViews(0, 1);
        int last = list.getAdapter().getItemCount() - 1;
        // Scrolls 40 px at a time, at most 100 steps, until the last entry is bound, checking
        // every visible row after each step.
        for (int step = 0; step < 100 && list.findViewHolderForAdapterPosition(last) == null; step++) {
            list.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                boolean shown = row.findViewById(R.id.tv_faq_answer).getVisibility() == View.VISIBLE;
                // A row shows its answer exactly when bound to position 0; a recycled open row
                // bound to another entry would fail here.
                assertEquals(list.getChildAdapterPosition(row) == 0, shown);
            }
        }
        // Entry 0 has left the screen, so scrolling back binds it again, and it must come back
        // open.
        assertTrue(list.findViewHolderForAdapterPosition(0) == null);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isOpen(list, 0));
    }
}
