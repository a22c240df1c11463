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
        int entries = list.getResources().obtainTypedArray(R.array.faq_info_ids).length();
        assertEquals(entries, list.getAdapter().getItemCount());
        assertTrue(isOpen(list, 0));
        assertFalse(isOpen(list, 1));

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
        // No cache: each row that leaves the screen is bound again for another entry.
        list.setItemViewCacheSize(0);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(0) == null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View answer = list.getChildAt(i).findViewById(R.id.tv_faq_answer);
            assertEquals(View.GONE, answer.getVisibility());
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isOpen(list, 0));
    }
}
