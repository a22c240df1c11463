package co.belvodex.faq.model.ui.select;

import android.support.v7.widget.RecyclerView;

/**
 * Told by {@link ItemSelector} each time a holder opens or closes.
 */
public interface SelectionListener {
    /**
     * @param holder        the holder whose target view was shown or hidden.
     * @param isDeselecting true when the holder was closed, false when it was opened.
     */
    void onSelectionChanged(RecyclerView.ViewHolder holder, boolean isDeselecting);
}
