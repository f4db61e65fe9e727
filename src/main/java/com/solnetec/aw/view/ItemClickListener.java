/*
 * Callback that receives the item a user tapped in a list.
 */
package com.solnetec.aw.view;

public interface ItemClickListener<T> {

    public void onItemClick(T item);
}
