/*
 * Concrete binding for widget_action_bar that has no variables and no expressions. The public
 * constructor runs mapBindings over the root views to fill a 17-slot array, and the private
 * constructor casts each slot into the superclass fields. mDirtyFlags records pending work under
 * the object's lock; because nothing is bound, executeBindings only clears it.
 */
package com.jalbeza.baselibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalbeza.baselibrary.R;

public class WidgetActionBarBindingImpl extends WidgetActionBarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_left_icon, 3);
        sViewsWithIds.put(R.id.iv_left_icon, 4);
        sViewsWithIds.put(R.id.ll_left_user_info, 5);
        sViewsWithIds.put(R.id.user_info_avatar, 6);
        sViewsWithIds.put(R.id.user_info_nickname, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.iv_title_with_right_icon, 9);
        sViewsWithIds.put(R.id.rl_right_icon, 10);
        sViewsWithIds.put(R.id.iv_right_icon, 11);
        sViewsWithIds.put(R.id.tv_rtxt, 12);
        sViewsWithIds.put(R.id.cl_user_balance, 13);
        sViewsWithIds.put(R.id.cl_user_balance_add_bg, 14);
        sViewsWithIds.put(R.id.cl_user_balance_add_iv, 15);
        sViewsWithIds.put(R.id.cl_user_balance_tv, 16);
    }

    public WidgetActionBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 17 slots cover indices 0 to 16, the highest index in the table above being 16.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 17, sIncludes, sViewsWithIds));
    }
    private WidgetActionBarBindingImpl(DataBindingComponent bindingComponent, View[] root0, Object[] bindings) {
        // Each cast must match the view type in the layout; a mismatch throws ClassCastException
        // during construction.
        super(bindingComponent, root0[0]
            , 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (com.joooonho.SelectableRoundedImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[0]
            );
        // The binding tags have been consumed by mapBindings, so they are cleared here, and
        // setRootTag then links the roots to this binding.
        this.rlBase.setTag(null);
        this.viewSecond.setTag(null);
        this.viewFirst.setTag(null);
        setRootTag(root0);
        // Marks everything dirty and requests a rebind, so the first executeBindings runs without
        // any caller action.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables to store, so this returns true for every id without keeping the
        // value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so a change never
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, executing bindings consists only of clearing the
            // dirty flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
