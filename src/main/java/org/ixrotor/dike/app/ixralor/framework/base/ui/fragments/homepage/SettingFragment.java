/*
 * Shows the settings page. It displays the app version, written as "current->new" when an update
 * is available, and routes each row tap in onClick by view id. The rows open a feedback choice
 * dialog, an app-store rating page, the privacy policy and user agreement web pages, the about
 * fragment, or a manual update check. The feedback dialog reports back through onDialogItemClick
 * with the tag "feedback".
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import base.AppContext;

import config.ConfigStore;

import dialog.DialogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import navigation.Navigator;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.WebActivity;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;

import app.update.UpdateManager;

import app.info.AppInfo;

import app.common.MessageSink;


public class SettingFragment extends BaseFragment implements View.OnClickListener, DialogHelper.OnItemClickListener {
    public TextView versionView;

    @Override
    public final void onPrepare(Bundle savedInstanceState) {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public final void onInitView(final Bundle bundle, final View rootView, int position) {
        versionView = rootView.findViewById(R.id.id_setting_version_value_tv);
        rootView.findViewById(R.id.id_setting_critical_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_praise_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_privacy_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_user_protocol_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_about_layout).setOnClickListener(this);
        versionView.setOnClickListener(this);

        // If the result is null or not newer, the view shows only the current version name.
        AppInfo result = UpdateManager.getInstance().getUpdateInfo();
        if (null != result && result.isNewer()) {
            // The format joins the two names with an arrow. For example, a current 1.0 and an
            // update 1.2 give 1.0->1.2.
            versionView.setText(String.format("%1s->%2s", AppContext.instance.getVersionName(), result.getVersionName()));
        } else {
            versionView.setText(AppContext.instance.getVersionName());
        }
    }

    @Override
    public final void onInitData() {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (R.id.id_setting_critical_layout == id) {
            final String[] feedbackMethods = new String[]{"在线QQ反馈", "邮件反馈"};
            // The option order fixes the indexes that onDialogItemClick checks: 0 is online chat
            // and 1 is email.
            DialogHelper.showListDialog(feedbackMethods, "取消", this, "feedback");
        } else if (R.id.id_setting_praise_layout == id) { // 到应用市场评价
            final Context context = getContext();
            String emuiVersion = null;
            BufferedReader bufferedReader = null;
            try {
                // 获取ROM版本
                Process process = Runtime.getRuntime().exec("getprop ro.build.version.emui");
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                emuiVersion = bufferedReader.readLine();
                bufferedReader.close();
            } catch (IOException e) {
                emuiVersion = null;
                app.util.LibUtils.printStackTrace(e);
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e1) {
                        app.util.LibUtils.printStackTrace(e1);
                    }
                }
            }
            // 有EMUI版本号时优先使用华为应用商店
            boolean isEmui = !TextUtils.isEmpty(emuiVersion);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the package lookup fails, packageName stays null and the market URI ends in
            // id=null.
            String packageName = null;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // The intent is pinned to the store package named here only when the property was
            // found and that package has at least one resolvable activity. Otherwise any app that
            // handles market URIs may answer.
            if (isEmui) { // 华为手机
                Intent intentHuawei = new Intent().setPackage("com.huawei.appmarket");
                List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intentHuawei, PackageManager.GET_RESOLVED_FILTER);
                if (infoList != null && infoList.size() >= 1) {  // 检测是否安装华为应用商店
                    intent.setPackage("com.huawei.appmarket");
                }
            }
            // The activity is started only when something resolves the intent, which avoids
            // ActivityNotFoundException. When nothing does, a short message says no app store is
            // installed.
            List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            if (infoList.size() > 0) {
                context.startActivity(intent);
            } else { // 无应用商店
                new MessageSink(context, "当前设备没有安装应用商店APP～", Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.id_setting_privacy_layout == id) { // 隐私政策
            WebActivity.start(ConfigStore.getPrivacyPolicyUrl(), getString(R.string.str_privacy_policy));
        } else if (R.id.id_setting_user_protocol_layout == id) { // 用户协议
            WebActivity.start(ConfigStore.getAgreementUrl(), getString(R.string.str_user_protocol));
        } else if (R.id.id_setting_about_layout == id) { // 关于
            Navigator.Request.Builder builder = new Navigator.Request.Builder();
            builder.setContext(getContext());
            builder.fragmentManager = getActivity().getSupportFragmentManager();
            builder.containerId = R.id.fragment_container_view;
            builder.addToBackStack();
            builder.animated = true;
            // Same back-stacked, animated navigation as the module grid, but the target gets no
            // arguments.
            builder.target = new Navigator.Request.FragmentTarget(AboutFragment.class, null);
            Navigator.navigate(new Navigator.Request(builder));
        } else if (R.id.id_setting_version_value_tv == id) { // 检查最新版本
            UpdateManager.getInstance().checkUpdate(true, null);
        }
    }

    @Override
    public final void onDialogItemClick(int which, String tag) {
        if ("feedback".equals(tag)) { // 反馈
            if (0 == which) {
                try {
                    // Any failure to start the chat intent, such as no app handling its scheme, is
                    // caught and reported with a short message.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } catch (Exception e) {
                    app.util.LibUtils.printStackTrace(e);
                    new MessageSink(getContext(), "打开QQ失败，可能原因：没有安装手机QQ软件~", Toast.LENGTH_SHORT).show();
                }
            } else if (1 == which) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    String[] tos = {"feedback@mail.example"}; // 收件人列表
                    intent.putExtra(Intent.EXTRA_EMAIL, tos); // 邮件接收者
                    intent.putExtra(Intent.EXTRA_SUBJECT, "吐槽/意见反馈"); // 主题
                    intent.putExtra(Intent.EXTRA_TEXT, "我想说："); // 正文
                    intent.setType("text/plain"); // 纯文本则用text/plain
                    // createChooser lets the user pick among apps that accept plain-text sends.
                    // The catch block covers the case where starting the chooser throws.
                    startActivity(Intent.createChooser(intent, "请选择电子邮件客户端")); // 调用系统的邮件系统
                } catch (Exception e) {
                    app.util.LibUtils.printStackTrace(e);
                    new MessageSink(getContext(), "跳转邮箱失败，可能原因：没有安装电子邮件客户端~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
