/*
 * Maps between layout resource ids, root view tags and binding classes for five binding layouts,
 * so an inflated view can be turned into its binding. getLayoutId turns a root tag into a layout
 * id, and getDataBinder turns that id and the root view into a binding through the class's static
 * bind. ActivityWebBinding.bind and FragMallBinding.bind check the tag once more before they
 * build.
 */
package android.databinding;

import android.view.View;

import com.mt.cp.xxl.R;
import com.peltero.cp.databinding.ActivityBindcardListBinding;
import com.peltero.cp.databinding.ActivityBindcardResultBinding;
import com.peltero.cp.databinding.ActivityBindcardStep1Binding;
import com.peltero.cp.databinding.ActivityWebBinding;
import com.peltero.cp.databinding.FragMallBinding;

/**
 * The mapper that the data binding compiler would generate: it maps each binding layout to its
 * binding class, for DataBindingUtil.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    /**
     * Any layout id not listed gives null, including 0, which is the id getLayoutId returns for an
     * unknown tag.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_bindcard_list) {
            return ActivityBindcardListBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_bindcard_result) {
            return ActivityBindcardResultBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_bindcard_step1) {
            return ActivityBindcardStep1Binding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_web) {
            return ActivityWebBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.frag_mall) {
            return FragMallBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * No layout here is bound from several root views, so the multi-root form answers null
     * whatever it is given.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * @param tag a binding root's tag, "layout/<name>_0"
     */
    public int getLayoutId(String tag) {
        // A null tag is switched as "" so that it falls to default; a switch on a null String
        // would throw NullPointerException.
        switch (tag == null ? "" : tag) {
            case "layout/activity_bindcard_list_0":
                return R.layout.activity_bindcard_list;
            case "layout/activity_bindcard_result_0":
                return R.layout.activity_bindcard_result;
            case "layout/activity_bindcard_step1_0":
                return R.layout.activity_bindcard_step1;
            case "layout/activity_web_0":
                return R.layout.activity_web;
            case "layout/frag_mall_0":
                return R.layout.frag_mall;
            // 0 is never a valid resource id, so it marks an unknown tag; "layout/frag_mall_1",
            // for example, gives 0.
            default:
                return 0;
        }
    }

    /**
     * Only id 0 has a name, "_all"; every other id maps to null.
     */
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
