/*
 * Shows the application's module list in a grid and opens a tapped module as a new fragment.
 * requestData passes the shared module list held by AppContext to setData, and getItemTypes draws
 * every item with ModuleItemHolder under view type 0. onItemClick walks the module class's
 * superclass chain to check that it is a Fragment before navigating to it inside the activity's
 * fragment container.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import base.AppContext;

import com.tencent.mmkv.MMKV;

import holder.ModuleItemHolder;

import item.ItemHolder;
import item.ListItem;

import modules.ModuleInfo;

import navigation.Navigator;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AGridFragment;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

public class HomePageFragment extends AGridFragment {
    @Override
    public final void configure() {
    }

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        SparseArray<Class<? extends ItemHolder>> array = new SparseArray<>();
        array.put(0, ModuleItemHolder.class);
        return array;
    }

    @Override
    public final boolean onItemClick(View view, ListItem item, int position) {
        ModuleInfo cell = (ModuleInfo) item;
        Class<?> moduleLaunchClass = cell.moduleClass;
        boolean isModuleLaunch = false;
        // Walks up from the module class. For a class that extends Fragment directly, the second
        // step reaches Fragment and stops. A null module class, or a class with no Fragment
        // ancestor, ends the loop with isModuleLaunch false, so the tap does nothing.
        Class<?> superClass = moduleLaunchClass;
        while (superClass != null) {
            if (superClass == Fragment.class) {
                isModuleLaunch = true;
                break;
            } else {
                superClass = superClass.getSuperclass();
            }
        }
        if (isModuleLaunch) {
            if (cell.moduleClass != null) {
                String cname = cell.moduleClass.getCanonicalName();
                MMKV.defaultMMKV().encode(cname, false);
            }

            // The cell title travels in the target fragment's arguments under key_params_title.
            Bundle bundle = new Bundle();
            bundle.putString("key_params_title", cell.getTitle());

            Navigator.Request.Builder builder = new Navigator.Request.Builder();
            builder.setContext(getContext());
            builder.fragmentManager = getActivity().getSupportFragmentManager();
            builder.containerId = R.id.fragment_container_view;
            builder.addToBackStack();
            builder.animated = true;
            builder.target = new Navigator.Request.FragmentTarget((Class) cell.moduleClass, bundle);
            Navigator.navigate(new Navigator.Request(builder));
        }
        // Returns false whether or not navigation happened.
        return false;
    }

    @Override
    public final void requestData(AListFragment.LoadRequest request) {
        // 获取所有应用显示模块
        setData(AppContext.instance.modules, request);
    }
}
