/*
 * Tells an ItemTouchHelper which drag and swipe directions each RecyclerView row allows, based on
 * the layout manager and its orientation. Completed moves and swipes are forwarded as adapter
 * positions to an OnItemTouchCallbackListener, which updates the data.
 */
package com.client.tarot.android.utils.rvitemswap;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchCallback
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * May be null, either from the constructor or from the setter; with no listener, moves are
     * refused and swipes are ignored.
     */
    private OnItemTouchCallbackListener listener;
    // 是否可以被侧滑删除，默认是false
    private boolean swipeEnabled = false;
    // 是否可以拖拽， 默认是false
    private boolean longPressDragEnabled = false;

    public ItemTouchCallback(OnItemTouchCallbackListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 1.得到recyclerview的布局管理器
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid must be tested first because GridLayoutManager is a subclass of LinearLayoutManager
        // and would otherwise fall into the linear branch.
        if (manager instanceof GridLayoutManager) {
            // 2.为grid设置滑动方向
            final int dragFlag = 15;
            // 15 combines ItemTouchHelper's UP, DOWN, LEFT and RIGHT bits (1, 2, 4, 8), so grid
            // items can be dragged in any direction but not swiped.
            return makeMovementFlags(dragFlag, 0);
        } else if (manager instanceof LinearLayoutManager) {
            // 3.为linearlayout设置滑动方向
            int linearDrag;
            int swipeFlag;
            // 3.1判断是horizontal还是vertical
            final int orientation = ((LinearLayoutManager) manager).getOrientation();

            // Horizontal lists drag along LEFT|RIGHT (4 + 8 = 12) and swipe along UP|DOWN (1 + 2 =
            // 3); vertical lists are the reverse, dragging with 3 and swiping with 12.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                linearDrag = 12;
                swipeFlag = 3;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                linearDrag = 3;
                swipeFlag = 12;
            } else {
                linearDrag = 0;
                swipeFlag = 0;
            }
            return makeMovementFlags(linearDrag, swipeFlag);
        }
        // Any other layout manager gets no flags, so its rows can be neither dragged nor swiped.
        return 0;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Always false, because the private field is set only by its initializer; drags therefore
        // do not begin on long press and must be started through the helper's startDrag.
        return longPressDragEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            // The listener's result tells ItemTouchHelper whether the move happened;
            // getAdapterPosition can report NO_POSITION (-1) for a holder that is not currently
            // bound.
            return listener.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (listener != null) {
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }


    public interface OnItemTouchCallbackListener {
        /**
         * 当Item移动的时候
         *
         * @param srcPosition 原数据的位置
         * @param targetPosition 目标数据的位置
         * @return 是否处理了Move
         */
        boolean onMove(int srcPosition, int targetPosition);

        /**
         * 当item滑动的时候
         *
         * @param position 滑动item的位置
         */
        void onItemSwiped(int position);
    }

    public void setOnItemTouchCallbackListener(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }
}
