/*
 * Builds the FAQ list from resources. A top-level typed array lists the ids of per-entry arrays,
 * and each of those holds the question at index 0 and the answer at index 1.
 */
package co.belvodex.faq;

import android.content.Context;
import android.content.res.TypedArray;

import co.belvodex.faq.model.FaqItem;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import java.util.ArrayList;
import java.util.List;

public class FaqLoader {
    // 列表项必须包含字段数量
    private final static int MIN_FIELDS = 2;

    /**
     * 读取FAQ列表
     *
     * @param c 上下文
     * @return 列表
     */
    public static List<FaqItem> loadFaqs(Context c) {
        // A null context yields null rather than an empty list.
        if (c == null) {
            return null;
        }
        Context appContext = c.getApplicationContext();
        List<FaqItem> result = new ArrayList<>();
        TypedArray faqInfoIds = appContext.getResources().obtainTypedArray(R.array.faq_info_ids);
        TypedArray faqData;
        int count = faqInfoIds.length();
        int id = 0;
        for (int i = 0; i < count; i++) {
            id = faqInfoIds.getResourceId(i, 0);
            faqData = appContext.getResources().obtainTypedArray(id);
            // 按顺序存储Q&A
            if (faqData.length() >= MIN_FIELDS) {
                String question = faqData.getString(0);
                String answer = faqData.getString(1);
                result.add(new FaqItem(question, answer));
            }
            // Every obtained TypedArray is recycled after use, including the skipped ones.
            faqData.recycle();
        }
        faqInfoIds.recycle();
        return result;
    }
}
