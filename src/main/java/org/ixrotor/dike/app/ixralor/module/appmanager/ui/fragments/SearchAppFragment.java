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

import adapter.ItemHolder;

import event.MessageEvent;

import holder.AppItemHolder;

import java.util.List;

import listener.SearchEditorActionListener;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

import permission.PermissionHelper;

import request.Request;
import request.RequestManager;

import utils.StringUtils;

/**
 * Searches local apps as the text changes. The back key and the back icon both pop the top
 * fragment.
 */
public class SearchAppFragment extends BaseAppListFragment implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        SparseArray<Class<? extends ItemHolder>> array = new SparseArray<>();
        array.put(DEFAULT_CODE, AppItemHolder.class);
        return array;
    }

    public EditText searchEditText;

    @Override
    public final boolean onMessage(MessageEvent ev) {
        if ("app_manager:get_local_app".equals(ev.method) &&
                593 == ev.requestCode) {
            if (1 == ev.status) {
                // Results go through the callback that requestData stored.
                setData(ev.getData(List.class), callback);
            } else {
                StringUtils.showToast(getContext(), getString(2131820813), 0);
            }
        }
        super.onMessage(ev);
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_search_app;
    }

    @Override
    public final void onCreate5(Bundle savedInstanceState) {
        super.onCreate5(savedInstanceState);
    }

    @Override
    public final void requestData(AListFragment.LoadRequest callback) {
        // The first load sends no request and only shows the hint. The callback is kept so that
        // later search replies can fill the list.
        this.callback = callback;
        showTip(getString(R.string.default_search_info));
    }

    @Override
    public final boolean onBackPressed() {
        PermissionHelper.popTopFragment(getActivity().u());
        // Returning true marks the back press as handled after the fragment has been popped.
        return true;
    }

    @Override
    public final void initViews(Bundle savedInstanceState, View contentView, int viewType) {
        super.initViews(savedInstanceState, contentView, viewType);

        searchEditText = (EditText) contentView.findViewById(R.id.id_fragment_app_search_et);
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
                // An empty field shows the hint again instead of sending a query with an empty
                // term.
                if (TextUtils.isEmpty(value)) {
                    showTip(getString(R.string.default_search_info));
                } else {
                    RequestManager manager = RequestManager.getInstance();
                    Request.RequestBuilder builder = new Request.RequestBuilder();
                    builder.method = "app_manager:get_local_app";
                    builder.args = getRequestArgs();
                    builder.acceptMultipleTimes = false;
                    builder.cache = -1;
                    // The typed text is the only extra. Every change submits a new request under
                    // code 593, which onMessage checks.
                    builder.extras = new Object[]{value};
                    builder.requestCode = 593;
                    manager.submit(builder);
                }
            }
        });
        searchEditText.setOnEditorActionListener(SearchEditorActionListener.INSTANCE);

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
                PermissionHelper.popTopFragment(getActivity().u());
                break;
            case R.id.id_fragment_app_search_civ:
                break;
            default:
                break;
        }
    }
}
