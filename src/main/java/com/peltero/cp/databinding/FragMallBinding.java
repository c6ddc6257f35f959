/*
 * View binding for the mall tab layout: it looks up the WebView and the progress bar once and
 * holds them, with the root FrameLayout, as final fields. It has no variables, so a nonzero dirty
 * flag only means a rebind is pending.
 */
package com.peltero.cp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mt.cp.xxl.R;

/**
 * Binding for frag_mall, the mall tab. It declares no variables.
 */
public class FragMallBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final WebView h5FragWv;
    public final ProgressBar pbHome;
    /**
     * -1 until the constructor's invalidateAll sets it to 1; executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout mboundView0;

    static {
        // Slot 1 is the WebView, slot 2 the progress bar and slot 0 the root, which is why
        // mapBindings gets 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.h5_frag_wv, 1);
        sViewsWithIds.put(R.id.pb_home, 2);
    }

    public FragMallBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.h5FragWv = (WebView) bindings[1];
        this.pbHome = (ProgressBar) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The layout declares no variables, so every id is refused.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static FragMallBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws, so a view from another layout is never cast into
        // this binding's fields.
        if ("layout/frag_mall_0".equals(view.getTag())) {
            return new FragMallBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
