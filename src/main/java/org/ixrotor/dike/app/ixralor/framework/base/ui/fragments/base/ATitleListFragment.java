/*
 * Adds a list-item type parameter to the title fragment base and nothing else.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base;

import item.ListItem;

public abstract class ATitleListFragment<
        VI extends ListItem> extends BaseTitleFragment {
}
