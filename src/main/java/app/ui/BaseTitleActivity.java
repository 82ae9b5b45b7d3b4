package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import framework.BaseTitleBar;
import org.ixrotor.dike.app.ixralor.R;
import titlebar.TitleBar;

/**
 * Adds a TitleBar whose click callback is this activity.
 */
public abstract class BaseTitleActivity extends BaseDialogActivity
    implements BaseTitleBar.Callback {

  public TitleBar titleBar;

  @Override public final void initTitleBar() {
    titleBar = new TitleBar();
    titleBar.callback = this;
  }

  @Override public void onDestroy() {
    if (titleBar != null) {
      // The views and callback are released before the base teardown so the bar keeps no reference
      // to this activity.
      titleBar.views.clear();
      titleBar.callback = null;
      titleBar = null;
    }
    super.onDestroy();
  }

  @Override public final void onPrepare() {
  }

  @Override
  public void onCreateContent(Bundle savedInstanceState) {
    if (titleBar != null) {
      // This is skipped when initTitleBar has not run.
      titleBar.attach(getWindow().getDecorView());
    }
  }

  public void onLeftClick() {
    finish();
  }

  public void onRightClick() {
  }

  /**
   * Returns the application context, not the activity.
   */
  @Override public final Context getContext() {
    return getApplicationContext();
  }

  @Override public void onTitleBarViewClicked(View v) {
    int id = v.getId();
    // The next button goes to onRightClick and the back button to onLeftClick, which finishes by
    // default. Other ids are ignored.
    if (R.id.title_bar_next == id) {
      onRightClick();
      return;
    }
    if (R.id.title_bar_back == id) {
      onLeftClick();
    }
  }

  @Override public final void setTitle(int titleId) {
    if (titleBar != null) {
      titleBar.setTitle(getString(titleId));
    }
  }

  @Override public final int getLayoutRes() {
    // Without a title bar, the plain content layout is used.
    if (titleBar == null) {
      return R.layout.activity_content;
    }
    Objects.requireNonNull(titleBar);
    return 2131493019;
  }
}
