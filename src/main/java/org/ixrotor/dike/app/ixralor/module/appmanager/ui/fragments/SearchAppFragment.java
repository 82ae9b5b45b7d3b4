/*
 * Lets the user search local apps. Each edit in the search field submits a
 * "app_manager:get_local_app" request carrying the typed text under event 593, and onMessageEvent
 * loads matching replies into the list through setData or shows a failure toast. An empty field
 * shows the default tip instead of sending a request. requestData only stores the callback and
 * shows that tip, so nothing loads until the user types. Both the back key and the back icon pop
 * the top fragment through PermissionHelper.popTopFragment.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import item.ItemHolder;

import event.MessageEvent;

import holder.AppItemHolder;

import java.util.List;

import appmanager.ui.listeners.NoOpEditorActionListener;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

import permission.PermissionHelper;

import request.Request;
import request.RequestManager;

import app.common.MessageSink;

public class SearchAppFragment extends BaseAppListFragment implements View.OnClickListener {

    /**
     * The single item view type, bound to AppItemHolder in getItemTypes.
     */
    public static final int DEFAULT_CODE = 0;

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        SparseArray<Class<? extends ItemHolder>> array = new SparseArray<>();
        array.put(DEFAULT_CODE, AppItemHolder.class);
        return array;
    }

    /**
     * Set in onInitView; it is null until the view has been initialised.
     */
    public EditText searchEditText;

    @Override
    public final boolean onMessageEvent(MessageEvent ev) {
        // Only replies with this key and a what of 593, the code used by the text watcher, are
        // handled here.
        if ("app_manager:get_local_app".equals(ev.key) &&
                593 == ev.what) {
            if (1 == ev.result) {
                // setData uses the callback stored by requestData.
                setData(ev.getArg(List.class, -1), callback);
            } else {
                new MessageSink(getContext(), getString(R.string.toast_search_failed), Toast.LENGTH_SHORT).show();
            }
        }
        super.onMessageEvent(ev);
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_search_app;
    }

    @Override
    public final void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
    }

    @Override
    public final void requestData(AListFragment.LoadRequest callback) {
        this.callback = callback;
        // Shows the default tip instead of loading, so the list stays empty until text is entered.
        showTip(getString(R.string.default_search_info));
    }

    @Override
    public final boolean handleBackPressed() {
        PermissionHelper.popTopFragment(getActivity().getSupportFragmentManager());
        // Returning true tells the caller the back press was handled after the fragment was
        // popped.
        return true;
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View contentView, int viewType) {
        super.onInitView(savedInstanceState, contentView, viewType);

        searchEditText = contentView.findViewById(R.id.id_fragment_app_search_et);
        // Focus plus the keyboard toggle below puts the cursor in the field as soon as the screen
        // opens.
        searchEditText.requestFocus();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sTrigger, int start, int before, int count) {
                // 字符序列改变
            }

            @Override
            public void afterTextChanged(Editable edits) {
                String value = edits.toString();
                // Clearing the field, for example deleting the last letter, brings back the
                // default tip instead of sending an empty query.
                if (TextUtils.isEmpty(value)) {
                    showTip(getString(R.string.default_search_info));
                } else {
                    RequestManager manager = RequestManager.getInstance();
                    Request.Builder builder = new Request.Builder();
                    builder.key = "app_manager:get_local_app";
                    builder.params = getRequestArgs();
                    builder.ignoreSame = false;
                    builder.priority = -1;
                    // The typed text is the only extra. Every change submits a new request under
                    // code 593, which onMessageEvent checks.
                    builder.params = new Object[]{value};
                    builder.event = 593;
                    // Each keystroke sends a separate request, so typing "ab" submits one request
                    // for "a" and another for "ab".
                    manager.submit(builder);
                }
            }
        });
        searchEditText.setOnEditorActionListener(NoOpEditorActionListener.instance);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 第二参数可填0
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        contentView.findViewById(R.id.id_fragment_app_back_civ).setOnClickListener(this);
        contentView.findViewById(R.id.id_fragment_app_search_civ).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_fragment_app_back_civ:
                // The back icon does the same as the back key in handleBackPressed.
                PermissionHelper.popTopFragment(getActivity().getSupportFragmentManager());
                break;
            case R.id.id_fragment_app_search_civ:
                break;
            default:
                break;
        }
    }
}
