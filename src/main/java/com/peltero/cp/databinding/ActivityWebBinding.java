/*
 * View binding for the H5 screen layout: the constructor finds the six id'd views and the root
 * LinearLayout once and exposes them as final fields. The layout has no variables, so the dirty
 * flag only tracks whether a rebind has been requested since the last executeBindings.
 */
package com.peltero.cp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mt.cp.xxl.R;

/**
 * Binding for activity_web, the H5 screen of the app. It declares no variables.
 */
public class ActivityWebBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, so
     * the array has 7 entries.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ibBackIc;
    public final TextView tvTitle;
    public final TextView msgRight;
    public final ProgressBar pbHome;
    public final WebView h5ActWv;
    public final RelativeLayout h5WebErr;
    /**
     * -1 sets every bit until the constructor's invalidateAll sets it to 1; any nonzero value
     * means a rebind is pending.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ib_back_ic, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.msg_right, 3);
        sViewsWithIds.put(R.id.pb_home, 4);
        sViewsWithIds.put(R.id.h5_act_wv, 5);
        sViewsWithIds.put(R.id.h5_web_err, 6);
    }

    public ActivityWebBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ibBackIc = (ImageView) bindings[1];
        this.tvTitle = (TextView) bindings[2];
        this.msgRight = (TextView) bindings[3];
        this.pbHome = (ProgressBar) bindings[4];
        this.h5ActWv = (WebView) bindings[5];
        this.h5WebErr = (RelativeLayout) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // bind has already checked the "layout/activity_web_0" tag, so it is cleared here before
        // setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Always false, because no variable id belongs to this layout.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so binding only clears the pending flag.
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

    public static ActivityWebBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view inflated from another layout; a null tag also fails the check and throws.
        if ("layout/activity_web_0".equals(view.getTag())) {
            return new ActivityWebBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
