/*
 * Binds the activity_bindcard_result layout's status image, status text and completion button to
 * typed fields through Android data binding. Views are looked up once in the constructor by the
 * slot table. Binding can then only be scheduled and cleared, because no variables or observed
 * fields are declared.
 */
package com.peltero.cp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mt.cp.xxl.R;

public class ActivityBindcardResultBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * The three ids use slots 1 to 3, and the root uses slot 0, which gives the size 4 passed to
     * mapBindings. For example, bindcard_btn_complete maps to slot 3, which becomes the Button
     * field.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button bindcardBtnComplete;
    public final ImageView bindcardIvStatus;
    public final TextView bindcardTvStatus;
    public final View titleBar;
    /**
     * The flag starts with all bits set (-1) and is reset to 1 by the constructor's invalidateAll
     * call. It drops to 0 only once executeBindings runs, and hasPendingBindings reports exactly
     * that non-zero state.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bindcard_iv_status, 1);
        sViewsWithIds.put(R.id.bindcard_tv_status, 2);
        sViewsWithIds.put(R.id.bindcard_btn_complete, 3);
    }

    public ActivityBindcardResultBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.bindcardBtnComplete = (Button) bindings[3];
        this.bindcardIvStatus = (ImageView) bindings[1];
        this.bindcardTvStatus = (TextView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleBar = (View) bindings[0];
        this.titleBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Returns false for every id, which tells the library that this binding has no variable of
     * that id; callers cannot push data into it.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * The flag is read and cleared under the lock, and nothing else happens because no view value
     * depends on a variable.
     */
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

    public static ActivityBindcardResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBindcardResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityBindcardResultBinding) DataBindingUtil.inflate(inflater, R.layout.activity_bindcard_result, root, attachToRoot, bindingComponent);
    }

    public static ActivityBindcardResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without attaching to a parent and then goes through bind, so a layout whose root
     * lacks the expected tag throws here.
     */
    public static ActivityBindcardResultBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_bindcard_result, null, false), bindingComponent);
    }

    public static ActivityBindcardResultBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a root tagged with the result layout's tag is accepted; a view from another layout
     * throws a RuntimeException instead of being cast wrongly.
     */
    public static ActivityBindcardResultBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_bindcard_result_0".equals(view.getTag())) {
            return new ActivityBindcardResultBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
