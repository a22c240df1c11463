/*
 * Tracks one open list item for a RecyclerView adapter: toggle opens or closes the tapped holder
 * and reports each change to a SelectionListener, and bind re-applies the remembered state
 * whenever a holder is bound. Both methods share openPosition and openHolder, so the adapter must
 * call bind from its binding step for recycled holders to show correctly.
 */
package co.belvodex.faq.model.ui.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps at most one item of a list open. The open item is remembered by adapter position, so a
 * recycled holder is shown open or closed by {@link #bind} whatever it showed before.
 */
public class ItemSelector<VH extends RecyclerView.ViewHolder & Selectable> {
    /**
     * NO_POSITION marks that no item is open; bound positions are never NO_POSITION, so isOpen is
     * then false for every holder.
     */
    private int openPosition = RecyclerView.NO_POSITION;
    // The holder currently showing openPosition, or null when it is off screen.
    private VH openHolder = null;

    /**
     * Shows or hides the holder's target view for the position it is bound to.
     */
    public void bind(VH holder, int position) {
        boolean open = isOpen(position);
        holder.getTargetView().setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            openHolder = holder;
        } else if (openHolder == holder) {
            // A recycled holder that showed the open item and now shows another is dropped, so
            // toggle never closes a view that belongs to a different item.
            openHolder = null;
        }
    }

    public boolean isOpen(int position) {
        return position == openPosition;
    }

    /**
     * Opens the holder's item, closing the one open before, or closes it if it is the open one.
     */
    public void toggle(VH holder, SelectionListener listener) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position == openPosition) {
            setOpen(holder, false, listener);
            openPosition = RecyclerView.NO_POSITION;
            openHolder = null;
            return;
        }
        // openHolder is null when the open item is scrolled off; its view is closed later by bind,
        // because openPosition changes below.
        if (openHolder != null) {
            setOpen(openHolder, false, listener);
        }
        setOpen(holder, true, listener);
        openPosition = position;
        openHolder = holder;
    }

    private void setOpen(VH holder, boolean open, SelectionListener listener) {
        holder.getTargetView().setVisibility(open ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onSelectionChanged(holder, !open);
        }
    }
}
