/*
 * Callback that receives the item of type T chosen in a list.
 */
package ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview;

public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
