/*
 * Keeps a process-wide stack of Activity objects so that other code can look up, finish or unwind
 * open screens by class or class name. Activities are pushed with addActivity and dropped with
 * removeActivity. The finish methods call finish on the Activity and then remove it from the
 * stack, while finishAllActivity and gotoFirst clear or pop the stack directly. Lookup by class
 * scans from the bottom, so the oldest instance of a class is the one found. The single instance
 * is created lazily by getActivityMgr.
 */
package com.peltero.mt.sdk;

import android.app.Activity;

import java.util.Stack;

/**
 * @属性 activity 管理器
 */
public class ActMgr {

    private static ActMgr s_instance = null;

    /**
     * The bottom holds the first Activity added and the top (lastElement) the most recent one;
     * several instances of one class can be on it at once.
     */
    private Stack<Activity> activityStack = new Stack();

    private ActMgr() {

    }

    public static ActMgr getActivityMgr() {
        if (null == s_instance) {
            s_instance = new ActMgr();
        }

        return s_instance;
    }

    public void addActivity(Activity pAct) {
        if (pAct != null) {
            activityStack.add(pAct);
        }
    }

    public boolean containActivity(Class<?> cls) {
        Activity a = getActivity(cls);
        return a != null ? true : false;
    }

    public void finishActivity(Class<?> cls) {
        if (activityStack != null) {
            Activity a = getActivity(cls);
            if (a != null) {
                a.finish();
                removeActivity(a);
            }
        }
    }
    /**
     * @属性 结束指定的Activity根据类名
     */
    public void finishActivity(String className) {
        if (activityStack != null) {
            try {
                // Class.forName needs the fully qualified class name; an unknown name is caught
                // and printed, and the stack is left unchanged.
                Activity a = getActivity(Class.forName(className));
                if (a != null) {
                    a.finish();
                    removeActivity(a);
                }
            } catch (ClassNotFoundException e) {
            	e.printStackTrace();
            }
        }
    }
    /**
     * @属性 结束所有的activity
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            LogUtil.logD("activityStack is null");
            return;
        }
        for (Activity a : activityStack) {
            a.finish();
        }
        // Every entry is finished first, and only then is the stack emptied in one step, rather
        // than removing entries while the loop iterates.
        activityStack.clear();
    }

    public Activity getActivity(Class<?> cls) {
        if (activityStack == null) {
            return null;
        }
        final int size = activityStack.size();
        // Scanning from index 0 returns the oldest match. The test is exact class equality, so an
        // instance of a subclass does not match its parent class.
        for (int i = 0; i < size; i++) {
            Activity a = activityStack.get(i);
            if (a.getClass() == cls) {
                return a;
            }
        }
        return null;
    }
    /**
     * @参数 Activity 栈顶
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        if (!activityStack.isEmpty()) {
            activity = activityStack.lastElement();
        }
        return activity;
    }

    public String getCurrentActivityName() {
        Activity a = activityStack.isEmpty() ? null : activityStack.lastElement();
        if (a != null) {
            return a.getClass().getSimpleName();
        }
        // On an empty stack this returns the literal string "null", not a null reference.
        return "null";
    }

    /**
     * @属性 除了第一个意外，都出栈
     */
    public void gotoFirst() {
        if (activityStack == null) {
            LogUtil.logD("activityStack is null");
            return;
        }
        int stackSize = activityStack.size();
        // Pops size minus 1 entries, leaving only the bottom one; with 4 activities the loop runs
        // for i = 4, 3 and 2 and pops three. Activities that are already finishing are popped
        // without a second finish call.
        for (int i = stackSize; i > 1; i--) {
            Activity a = activityStack.pop();
            if (null != a) {
                if (!a.isFinishing()) {
                    a.finish();
                }
            }
        }
    }

    public void removeActivity(Activity pAct) {
        if (pAct != null) {
            // Stack.remove matches with equals and drops only the first occurrence; result is
            // false when the Activity was not on the stack.
            boolean result = activityStack.remove(pAct);
            LogUtil.i("removeActivity " + pAct.getComponentName() + " result " + result);
        } else {
            LogUtil.i("removeActivity activity is null ");
        }
    }

    public void removeActivity(Class<?> cls) {
        Activity a = getActivity(cls);
        if (a != null) {
            removeActivity(a);
        }
    }

}
