package app.adapter2;

import binder.RemoteBinder;

import adapter.BaseAdapter2;

/**
 * Adds nothing beyond passing the binder to BaseAdapter2.
 */
public final class ServiceAdapter extends BaseAdapter2{

    public ServiceAdapter(RemoteBinder binder) {
        super(binder);
    }
}
