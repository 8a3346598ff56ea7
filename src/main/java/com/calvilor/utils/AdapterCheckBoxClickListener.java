package com.calvilor.utils;

/**
 * Receives a click on an adapter row that has a check box.
 */
public interface AdapterCheckBoxClickListener<T> {
    /**
     * One call carries the item, its row position and the check box state together.
     */
    void onItemClick(T item, int position, boolean isChecked);
}
