/*
 * Binds a module cell. The icon is looked up by name when the cell is bound. The new flag reads a
 * boolean from the default MMKV under the module class's canonical name and falls back to the
 * module's isNew.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import item.ItemHolder;

import modules.ModuleInfo;

import org.ixrotor.dike.app.ixralor.R;

/**
 * Home-grid cell: the module icon (a drawable looked up by iconName), its title, and the "new"
 * flag, shown until the module has been opened once.
 */
public class ModuleItemHolder extends ItemHolder<ModuleInfo> {
    public ImageView iconView;
    public TextView titleView;
    public ImageView flagView;

    @Override
    public int getLayoutId() {
        return R.layout.item_home_module;
    }

    @Override
    public void onViewCreated(View itemView) {
        iconView = findViewById(R.id.id_module_icon_iv);
        titleView = findViewById(R.id.id_module_title_tv);
        flagView = findViewById(R.id.id_module_flag_iv);
    }

    @Override
    public void onBind(ModuleInfo item, int position, int count) {
        // getIdentifier returns 0 when no drawable has that name, so the else branch clears the
        // icon instead of leaving a recycled one.
        int iconId = context.getResources().getIdentifier(item.iconName, "drawable", context.getPackageName());
        if (iconId != 0) {
            iconView.setImageResource(iconId);
        } else {
            iconView.setImageDrawable(null);
        }
        titleView.setText(item.getTitle());
        // A module with no class never shows the flag.
        boolean showNew = item.moduleClass != null
                && MMKV.defaultMMKV().decodeBool(item.moduleClass.getCanonicalName(), item.isNew);
        flagView.setVisibility(showNew ? View.VISIBLE : View.GONE);
    }
}
