/*
 * Binds FAQ items to rows that hold an icon, a question and an answer, and lets each row open or
 * close when tapped. Open and closed state lives in the shared ItemSelector. Binding asks the
 * selector whether a position is open, to pick the icon, and registers the holder with it. Taps
 * call toggle, which reports back through selectionListener, and the listener swaps the icon.
 */
package co.belvodex.faq;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.faq.model.FaqItem;
import co.belvodex.faq.model.ui.select.ItemSelector;
import co.belvodex.faq.model.ui.select.Selectable;
import co.belvodex.faq.model.ui.select.SelectionListener;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;
import com.ccdmobile.ccdbase.widget.baserecyclerview.BaseRecyclerAdapter;
import com.ccdmobile.ccdbase.widget.baserecyclerview.BaseViewHolder;

public class FaqAdapter extends BaseRecyclerAdapter<FaqItem> {
    /**
     * Public so the activity can toggle the first row through the same selector that taps use.
     */
    public ItemSelector<FaqViewHolder> selector = new ItemSelector<>();

    /**
     * Item展开或关闭时更新图标
     */
    public SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged(RecyclerView.ViewHolder holder, boolean isDeselecting) {
            if (holder instanceof FaqViewHolder) {
                // isDeselecting true means the row is closing, so the plain icon comes back;
                // otherwise the green icon marks the row as open.
                if (isDeselecting) {// 关闭
                    ((FaqViewHolder) holder).icon.setImageResource(R.mipmap.ic_faq);
                } else {// 展开
                    ((FaqViewHolder) holder).icon.setImageResource(R.mipmap.ic_faq_green);
                }
            }
        }
    };
    private int position;

    public void setPosition(int pos) {
        position = pos;
    }

    public class FaqViewHolder extends BaseViewHolder implements Selectable {

        public ViewGroup parent;
        ImageView icon;
        TextView questionView;
        TextView answerView;

        public FaqViewHolder(View itemView, ViewGroup parent) {
            super(itemView, parent);
            this.parent = parent;
            icon = (ImageView) itemView.findViewById(R.id.img_faq);
            questionView = (TextView) itemView.findViewById(R.id.tv_faq_question);
            answerView = (TextView) itemView.findViewById(R.id.tv_faq_answer);
        }

        /**
         * The row's Selectable target is the answer view, which is handed to the selector for
         * opening and closing.
         */
        @Override
        public View getTargetView() {
            return answerView;
        }
    }

    public FaqAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, since the RecyclerView attaches it itself.
        // The parent is stored as the view's tag.
        View itemView = inflater.inflate(R.layout.faq_list_item, parent, false);
        if (itemView == null) {
            return null;
        }
        itemView.setTag(parent);
        return new FaqViewHolder(itemView, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // A null item at this position fails the instanceof check, and the row is left as it was.
        if (holder instanceof FaqViewHolder
                && getItem(position) instanceof FaqItem) {
            FaqViewHolder faqViewHolder = (FaqViewHolder) holder;
            // A recycled holder may carry another row's icon, so the icon is reset from the
            // selector's open state for this position.
            faqViewHolder.icon.setImageResource(selector.isOpen(position) ? R.mipmap.ic_faq_green : R.mipmap.ic_faq);// 确保是正确的图标
            faqViewHolder.questionView.setText(dataList.get(position).getQuestion());
            faqViewHolder.answerView.setText(dataList.get(position).getAnswer());
            selector.bind(faqViewHolder, position);

            // A new listener is made on each bind and captures this holder. An exception thrown by
            // toggle is only printed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selector.toggle(faqViewHolder, selectionListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
