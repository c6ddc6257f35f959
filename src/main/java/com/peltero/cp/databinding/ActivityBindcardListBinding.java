/*
 * Binds the activity_bindcard_list layout to typed view fields using Android data binding. The
 * static id table, the constructor's mapBindings call and the tag check in bind work together.
 * mapBindings walks the inflated tree once and puts each listed view into its slot, and the
 * constructor then casts each slot into a field. No variables or observables exist here, so the
 * dirty flag only records whether a rebind is pending.
 */
package com.peltero.cp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mt.cp.xxl.R;

public class ActivityBindcardListBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the array that mapBindings returns. Slot 0 holds
     * the root, so the five ids take slots 1 to 5, which is why the size passed is 6.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView bindcardListAddarrow;
    public final TextView bindcardListAddic;
    public final TextView bindcardListAddtitle;
    public final RecyclerView bindcardListRcv;
    public final RelativeLayout bindcardListRl;
    public final View titleBar;
    /**
     * The value -1 sets every bit, so a new instance reports pending bindings. invalidateAll
     * narrows the flag to 1, and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bindcard_list_rcv, 1);
        sViewsWithIds.put(R.id.bindcard_list_rl, 2);
        sViewsWithIds.put(R.id.bindcard_list_addic, 3);
        sViewsWithIds.put(R.id.bindcard_list_addtitle, 4);
        sViewsWithIds.put(R.id.bindcard_list_addarrow, 5);
    }

    public ActivityBindcardListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // For example, bindcard_list_rcv is registered at slot 1, so bindings[1] is cast to the
        // RecyclerView field. If the layout declares a different view type for an id, the cast
        // throws ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bindcardListAddarrow = (ImageView) bindings[5];
        this.bindcardListAddic = (TextView) bindings[3];
        this.bindcardListAddtitle = (TextView) bindings[4];
        this.bindcardListRcv = (RecyclerView) bindings[1];
        this.bindcardListRl = (RelativeLayout) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleBar = (View) bindings[0];
        this.titleBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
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

    public static ActivityBindcardListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBindcardListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityBindcardListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_bindcard_list, root, attachToRoot, bindingComponent);
    }

    public static ActivityBindcardListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This path inflates with no parent and then goes through bind, so the tag check applies. The
     * ViewGroup overloads go through DataBindingUtil.inflate instead.
     */
    public static ActivityBindcardListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_bindcard_list, null, false), bindingComponent);
    }

    public static ActivityBindcardListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a view whose tag equals this layout's data-binding tag. Any other tag, null
     * included, throws a RuntimeException whose message shows the tag.
     */
    public static ActivityBindcardListBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_bindcard_list_0".equals(view.getTag())) {
            return new ActivityBindcardListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
