/*
 * Base fragment that hooks into the host activity's lifecycle. onAttach registers it as an
 * observer, and on the host's ON_CREATE onActivityCreated runs onInitData, marks the view ready,
 * delivers any pending requestDataOnce data and unregisters. requestDataOnce passes data to
 * onRequestDataOnce at most once, holding it in pendingData until viewReady is true. The class
 * also shows dialogs with this fragment as callback, pops the top fragment on back, and focuses an
 * EditText tagged "first_view" with the soft keyboard.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Map;

import event.MessageEvent;

import core.ActivityStack;
import core.CoreFragment;

import app.dialog.DialogFactory;
import app.dialog.MessageDialog;

import app.util.DisplayInfo;

import permission.PermissionHelper;

import base.AppContext;
import base.BaseFragmentActivity;

public abstract class BaseFragment extends CoreFragment implements
        MessageDialog.DialogCallback,
        LifecycleObserver {
    public String tag; //tag name of each fragment
    /**
     * Set on the first delivery and never reset here, so later requestDataOnce calls are ignored.
     */
    public boolean hasDelivered; //has delivered
    public boolean viewReady = false; //view ready

    public MessageDialog loadingDialog;
    public boolean hasPendingData = false; //has data pending
    public Object pendingData; //data kept until the view is ready

    /**
     * A newly added lifecycle observer is replayed events up to the host's current state, so this
     * also runs when attaching to an activity already created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreated() { //called on the host activity's ON_CREATE event
        onInitData();
        // Must be set before the pending delivery, because requestDataOnce only delivers when
        // viewReady is true.
        viewReady = true;
        if (hasPendingData) {
            requestDataOnce(pendingData);
        }
        FragmentActivity activity = getActivity();
        // Unregistering makes this run once per attach.
        activity.getLifecycle().removeObserver(this);
    }

    /**
     * implement of {@link MessageDialog.DialogCallback}
     */
    @Override
    public void onButtonClick(MessageDialog dialog, Object data, Map<String, Object> attachInfo, int which) {

    }

    @Override
    public final boolean isRunning() {
        return !isDetached();
    }

    public void onInitData() {

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // The activity may be null here, in which case no observer is added and
            // onActivityCreated never runs for this attach.
            activity.getLifecycle().addObserver(this);
        }

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every instance of one class gets the same tag, its fully qualified class name.
        tag = getClass().getName();
    }

    @Override
    public final void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only an EditText with this tag is focused and given the keyboard; any other view type is
        // left alone.
        View viewToFocus = view.findViewWithTag("first_view");
        if (null != viewToFocus && viewToFocus instanceof EditText) {
            viewToFocus.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(viewToFocus, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so from now on requestDataOnce only stores its data until
        // onActivityCreated runs again.
        viewReady = false;
        super.onDestroyView();
    }

    /**
     * 获取Activity实例
     */
    public final BaseFragmentActivity getBaseActivity() {
        // When detached, this falls back to the activity stack's current activity. The cast throws
        // ClassCastException if that is not a BaseFragmentActivity.
        Activity activity = getActivity();
        if (null == activity) {
            activity = ActivityStack.getInstance().currentActivity();
        }
        return (BaseFragmentActivity) activity;
    }

    @Override
    public boolean handleBackPressed() {
        // Always reports the press as handled, even when the activity pops the fragment.
        PermissionHelper.popTopFragment(getActivity().getSupportFragmentManager());
        return true;
    }

    public final MessageDialog showDialog(String title,
                                          String confirmTitle,
                                          String[] actions,
                                          Object data) {
        MessageDialog md = DialogFactory
                .create(getBaseActivity(),
                        title,
                        confirmTitle,
                        actions,
                        this,
                        data);
        // The dialog is 100 pixels narrower than the screen, e.g. 980 on a 1080-wide screen.
        md.setWidth(DisplayInfo.getInstance(AppContext.context).screenWidth - 100);
        md.controller.autoDismiss = true;
        md.show();

        return md;
    }

    @Override
    public boolean onMessageEvent(MessageEvent event) {
        return false;
    }

    /** Receives the one delivery of requestDataOnce, e.g. a pager page's first load. */
    public void onRequestDataOnce(Object data) {

    }

    /**
     * Before the view is ready, only the last value is kept. For example, calls with A and then B
     * leave B pending, B is delivered on ON_CREATE, and every later call does nothing.
     */
    public final void requestDataOnce(Object pendingData) {
        if (!hasDelivered) {
            if (viewReady) {
                hasDelivered = true;
                hasPendingData = false;
                onRequestDataOnce(pendingData);
            } else {
                this.pendingData = pendingData;
                hasPendingData = true;
            }
        }
    }
}
