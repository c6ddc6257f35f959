/*
 * Binds the activity_bindcard_step1 layout's name row, card-number input, recognition image and
 * next button to typed fields through Android data binding. The static table assigns each view id
 * a slot, the constructor fills and casts those slots from one mapBindings pass, and bind refuses
 * any view not tagged for this layout. Binding itself does no work beyond clearing the dirty flag,
 * since the class declares no variables and observes no fields.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltero.cp.utils.view.ClearableEditText;
import com.mt.cp.xxl.R;

public class ActivityBindcardStep1Binding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * The eight ids take slots 1 to 8 after the root at 0, so mapBindings is given the size 9.
     * Adding a view id here also needs that size raised.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView bindcardCardnoHint;
    /**
     * The cast at slot 5 requires the layout to declare bindcard_et_cardno as a ClearableEditText;
     * any other type there throws ClassCastException.
     */
    public final ClearableEditText bindcardEtCardno;
    public final FrameLayout bindcardFrCardno;
    public final View bindcardNameDivider;
    public final TextView bindcardNameHint;
    public final ImageView bindcardRecog;
    public final Button bindcardStep1Next;
    public final TextView bindcardTvName;
    public final View titleBar;
    /**
     * Starts at -1, with every bit set, so the binding counts as pending from the moment it
     * exists. Only executeBindings brings it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bindcard_name_hint, 1);
        sViewsWithIds.put(R.id.bindcard_tv_name, 2);
        sViewsWithIds.put(R.id.bindcard_name_divider, 3);
        sViewsWithIds.put(R.id.bindcard_fr_cardno, 4);
        sViewsWithIds.put(R.id.bindcard_et_cardno, 5);
        sViewsWithIds.put(R.id.bindcard_cardno_hint, 6);
        sViewsWithIds.put(R.id.bindcard_recog, 7);
        sViewsWithIds.put(R.id.bindcard_step1_next, 8);
    }

    public ActivityBindcardStep1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // For example, bindcard_step1_next is registered at slot 8, so bindings[8] becomes the
        // Button field. The casts below rely on each slot number matching the table above.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.bindcardCardnoHint = (TextView) bindings[6];
        this.bindcardEtCardno = (ClearableEditText) bindings[5];
        this.bindcardFrCardno = (FrameLayout) bindings[4];
        this.bindcardNameDivider = (View) bindings[3];
        this.bindcardNameHint = (TextView) bindings[1];
        this.bindcardRecog = (ImageView) bindings[7];
        this.bindcardStep1Next = (Button) bindings[8];
        this.bindcardTvName = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleBar = (View) bindings[0];
        this.titleBar.setTag(null);
        setRootTag(root);
        // This runs last, after every field is assigned. It sets the flag to 1 and asks the
        // library for a rebind, so the first binding pass sees a fully built object.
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

    /**
     * The constructor passes 0 as the local field count to super, so no observable is ever
     * registered. This method is therefore never asked to react, and it returns false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static ActivityBindcardStep1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBindcardStep1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityBindcardStep1Binding) DataBindingUtil.inflate(inflater, R.layout.activity_bindcard_step1, root, attachToRoot, bindingComponent);
    }

    public static ActivityBindcardStep1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBindcardStep1Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_bindcard_step1, null, false), bindingComponent);
    }

    public static ActivityBindcardStep1Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any view whose tag is not this layout's tag, including one with a null tag, by
     * throwing a RuntimeException that names the tag it found.
     */
    public static ActivityBindcardStep1Binding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_bindcard_step1_0".equals(view.getTag())) {
            return new ActivityBindcardStep1Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
