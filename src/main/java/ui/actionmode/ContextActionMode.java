/*
 * Action mode that drives an ActionBarContextView. Title, subtitle and custom view are forwarded
 * to that view, while menu preparation and item clicks go to the supplied callback. The
 * constructor makes this mode the MenuBuilder's callback, so item selections and menu mode changes
 * come back here. The destroy hook of the callback runs at most once, guarded by the finished
 * flag.
 */
package ui.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ContextActionMode extends ActionMode implements MenuBuilder.Callback {
   public ActionMode.ActionModeCallback callback;
   public Context context;
   public ActionBarContextView contextView;
   public WeakReference<View> customViewRef;
   /**
    * Set by finish; once it is true, any later finish call does nothing.
    */
   public boolean finished;
   public MenuBuilder menu;


   @Override
   public final void finish() {
      if(!this.finished) {
         this.finished = true;
         // The flag is set before the callback runs, so a finish call made from inside
         // onDestroyActionMode returns at once.
         this.callback.onDestroyActionMode(this);
      }

   }

   @Override
   public final View getCustomView() {
      WeakReference<View> viewRef = this.customViewRef;
      View view;
      // The reference is null when no custom view was set or when null was passed. A view that has
      // already been collected also yields null.
      if(viewRef != null) {
         view = viewRef.get();
      } else {
         view = null;
      }

      return view;
   }

   @Override
   public final Menu getMenu() {
      return this.menu;
   }

   @Override
   public final MenuInflater getMenuInflater() {
      // A new inflater is built on each call, using the context view's context rather than the
      // stored context.
      return new CompatMenuInflater(this.contextView.getContext());
   }

   @Override
   public final CharSequence getSubtitle() {
      return this.contextView.getSubtitle();
   }

   @Override
   public final CharSequence getTitle() {
      return this.contextView.getTitle();
   }

   @Override
   public final void invalidate() {
      // This re-runs only the prepare hook on the existing menu; the menu is not created again.
      this.callback.onPrepareActionMode(this, this.menu);
   }

   @Override
   public final boolean isTitleOptional() {
      return this.contextView.s;
   }

   @Override
   public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
      return this.callback.onActionItemClicked(this, item);
   }

   @Override
   public final void onMenuModeChange(MenuBuilder menuBuilder) {
      // The items are re-prepared before the presenter is touched, so the presenter sees the
      // updated menu.
      this.invalidate();
      androidx.appcompat.widget.c_2 presenter = this.contextView.d;
      if(presenter != null) {
         presenter.e();
      }

   }

   @Override
   public final void setCustomView(View view) {
      this.contextView.setCustomView(view);
      WeakReference<View> viewRef;
      if(view != null) {
         // A weak reference keeps this mode from holding the view alive after the context view
         // drops it.
         viewRef = new WeakReference<>(view);
      } else {
         viewRef = null;
      }

      this.customViewRef = viewRef;
   }

   @Override
   public final void setSubtitle(int resId) {
      // Resource ids resolve through the stored context, not through the context view's context.
      String subtitle = this.context.getString(resId);
      this.contextView.setSubtitle(subtitle);
   }

   @Override
   public final void setSubtitle(CharSequence subtitle) {
      this.contextView.setSubtitle(subtitle);
   }

   @Override
   public final void setTitle(int resId) {
      String title = this.context.getString(resId);
      this.contextView.setTitle(title);
   }

   @Override
   public final void setTitle(CharSequence title) {
      this.contextView.setTitle(title);
   }

   @Override
   public final void setTitleOptional(boolean titleOptional) {
      this.titleOptional = titleOptional;
      this.contextView.setTitleOptional(titleOptional);
   }

   public ContextActionMode(Context context, ActionBarContextView contextView, ActionMode.ActionModeCallback callback) {
      this.context = context;
      this.contextView = contextView;
      this.callback = callback;
      // Applied to every item added to this menu.
      this.menu = (new MenuBuilder(contextView.getContext())).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      // From here on, selections reach onMenuItemSelected and mode changes reach onMenuModeChange.
      this.menu.setCallback(this);
   }
}
