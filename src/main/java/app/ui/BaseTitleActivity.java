/*
 * Activity base that adds a TitleBar. initTitleBar creates the bar with this activity as its
 * listener, onCreateContent binds it to the decor view, and clicks on its buttons come back
 * through onTitleBarViewClicked. Whether a title bar exists also chooses the layout and decides
 * whether setTitle has any effect.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import org.ixrotor.dike.app.ixralor.R;
import title.TitleBar;

public abstract class BaseTitleActivity extends BaseDialogActivity
    implements TitleBar.TitleBarListener {

  public TitleBar titleBar;

  @Override public final void initTitleBar() {
    titleBar = new TitleBar();
    titleBar.listener = this;
  }

  @Override public void onDestroy() {
    if (titleBar != null) {
      // The views and listener are dropped before super.onDestroy, so the bar keeps no references
      // to this activity.
      titleBar.views.clear();
      titleBar.listener = null;
      titleBar = null;
    }
    super.onDestroy();
  }

  @Override public final void onPrepare() {
  }

  @Override
  public void onCreateContent(Bundle savedInstanceState) {
    if (titleBar != null) {
      titleBar.bindView(getWindow().getDecorView());
    }
  }

  public void onLeftClick() {
    finish();
  }

  public void onRightClick() {
  }

  @Override public final Context getContext() {
    return getApplicationContext();
  }

  @Override public void onTitleBarViewClicked(View v) {
    int id = v.getId();
    // The right button goes to onRightClick and the left (back) button to onLeftClick, which
    // finishes by default. Other ids are ignored.
    if (R.id.id_base_title_right_btn == id) {
      onRightClick();
      return;
    }
    if (R.id.id_base_title_left_btn == id) {
      onLeftClick();
    }
  }

  @Override public final void setTitle(int titleId) {
    if (titleBar != null) {
      titleBar.setTitle(getString(titleId));
    }
  }

  @Override public final int getLayoutRes() {
    // With no title bar yet, the plain content layout is used; otherwise the title layout is used.
    if (titleBar == null) {
      return R.layout.activity_content;
    }
    Objects.requireNonNull(titleBar);
    return R.layout.view_base_title;
  }
}
