/*
 * Lets ItemSelector reach the view it shows or hides on each holder.
 */
package co.belvodex.faq.model.ui.select;

import android.view.View;

/**
 * A list item holder whose target view {@link ItemSelector} shows when the item is open and hides
 * when it is closed.
 */
public interface Selectable {
    View getTargetView();
}
