/*
 * Inflates the three bind-card data-binding classes through each of their inflate entry points and
 * checks that every field is bound to the view with the matching id. It also checks that bind
 * rejects roots it cannot take, and that the card-number field's clear control empties it. setUp
 * gives an activity with an AppCompat theme, whose context the inflater uses, and a FrameLayout
 * that serves as the parent for the attaching inflate calls.
 */
package com.peltero.cp.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.peltero.cp.R;
import com.peltero.cp.utils.view.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The three bind-card bindings (job 15).
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private LayoutInflater inflater;
    /**
     * Parent for inflate calls that attach; those return a root whose parent is this layout.
     */
    private FrameLayout parent;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The inflater takes its theme from this activity, so the layouts are inflated under
        // AppCompat's light theme.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        inflater = LayoutInflater.from(activity);
        parent = new FrameLayout(activity);
    }

    @Test
    public void bindingsInflateAndBindEveryView() {
        // The single-argument inflate creates a root with no parent.
        ActivityBindcardListBinding list = ActivityBindcardListBinding.inflate(inflater);
        assertNotNull(list.bindcardListRcv);
        assertNotNull(list.bindcardListRl);
        assertEquals(R.id.bindcard_list_addarrow, list.bindcardListAddarrow.getId());
        assertNotNull(list.bindcardListAddic.getText());
        assertNotNull(list.bindcardListAddtitle);
        // The list binding's root and its titleBar field are the same view.
        assertSame(list.getRoot(), list.titleBar);
        // With attachToParent set to true, the new root is added to parent.
        assertSame(parent, ActivityBindcardListBinding.inflate(inflater, parent, true).getRoot().getParent());

        ActivityBindcardResultBinding result = ActivityBindcardResultBinding.inflate(inflater, parent, true);
        assertSame(parent, result.getRoot().getParent());
        assertEquals(R.id.bindcard_iv_status, result.bindcardIvStatus.getId());
        assertEquals(R.id.bindcard_tv_status, result.bindcardTvStatus.getId());
        // The completion button's text comes from the layout.
        assertEquals("完成", result.bindcardBtnComplete.getText().toString());
        assertNotNull(ActivityBindcardResultBinding.inflate(inflater).bindcardIvStatus);

        // DataBindingUtil picks the generated class from the layout id. With attachToRoot false,
        // the root is created without being added to parent.
        ActivityBindcardStep1Binding step1 = DataBindingUtil.inflate(inflater, R.layout.activity_bindcard_step1, parent, false);
        assertEquals(R.id.bindcard_name_hint, step1.bindcardNameHint.getId());
        assertEquals(R.id.bindcard_tv_name, step1.bindcardTvName.getId());
        assertEquals(R.id.bindcard_name_divider, step1.bindcardNameDivider.getId());
        // The card-number edit field is nested inside the bindcardFrCardno frame, not placed
        // directly under the root.
        assertSame(step1.bindcardFrCardno, step1.bindcardEtCardno.getParent());
        assertEquals(R.id.bindcard_cardno_hint, step1.bindcardCardnoHint.getId());
        assertEquals(R.id.bindcard_recog, step1.bindcardRecog.getId());
        assertEquals(R.id.bindcard_step1_next, step1.bindcardStep1Next.getId());
        // getBinding returns the instance already attached to this root.
        assertSame(step1, DataBindingUtil.getBinding(step1.getRoot()));
        assertNotNull(ActivityBindcardStep1Binding.inflate(inflater).bindcardStep1Next);
    }

    @Test(expected = RuntimeException.class)
    public void bindRefusesAViewWithAnotherTag() {
        // This root comes from the list layout, so the result binding's bind finds a tag that is
        // not its own and throws.
        View other = inflater.inflate(R.layout.activity_bindcard_list, null, false);
        ActivityBindcardResultBinding.bind(other);
    }

    @Test(expected = RuntimeException.class)
    public void aBoundRootCannotBeBoundAgain() {
        // The root already carries the binding made by inflate, so binding it a second time
        // throws.
        ActivityBindcardStep1Binding.bind(ActivityBindcardStep1Binding.inflate(inflater).getRoot());
    }

    @Test
    public void cardNumberFieldIsClearedByItsClearControl() {
        // The field is taken from the step-one binding so that the test runs with the layout's own
        // setup.
        ClearableEditText cardNo = ActivityBindcardStep1Binding.inflate(inflater).bindcardEtCardno;
        cardNo.setText("6222020202020202");
        // Measuring and laying out at 600x100 gives the field real bounds, which places the right
        // compound drawable near the right edge.
        cardNo.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        cardNo.layout(0, 0, 600, 100);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x=100 lands in the text area, so the number stays.
        cardNo.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals("6222020202020202", cardNo.getText().toString());
        // An ACTION_UP at x=590, within 10 pixels of the right edge, lands on the clear control
        // and empties the field.
        cardNo.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 590, 50, 0));
        assertEquals("", cardNo.getText().toString());
        // Once the text is empty, the right-hand compound drawable (index 2) is removed.
        assertTrue(cardNo.getCompoundDrawables()[2] == null);
    }
}
