package com.client.tarot.android.utils.rvitemswap;

/**
 * ItemTouchHelper
 */
public class DefaultItemTouchHelper extends landaTouchHelperItemDecoration {

    private ItemTouchCallback callback;

    /**
     * Creates an ItemTouchHelper that will work with the given Callback.
     *
     * @param listener OnItemTouchCallbackListener
     */
    public DefaultItemTouchHelper( ItemTouchCallback.OnItemTouchCallbackListener listener) {
        // The callback built here is read back through getCallback and cast, so it must stay an
        // ItemTouchCallback.
        super(new ItemTouchCallback(listener));
        callback = (ItemTouchCallback) getCallback();
    }

}
