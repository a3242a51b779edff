package com.client.tarot.android.utils.rvitemswap;

/**
 * ItemTouchHelper
 */
public class DefaultItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {

    private ItemTouchCallback callback;

    /**
     * Creates an ItemTouchHelper that will work with the given Callback.
     *
     * @param listener OnItemTouchCallbackListener
     */
    public DefaultItemTouchHelper( ItemTouchCallback.OnItemTouchCallbackListener listener) {
        this(new ItemTouchCallback(listener));
    }

    private DefaultItemTouchHelper(ItemTouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

}
