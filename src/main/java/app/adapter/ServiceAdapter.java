package app.adapter;

import w4.AuthToken;

import x4.BaseAdapter2;

/**
 * Adds nothing beyond passing the token to BaseAdapter2.
 */
public final class ServiceAdapter extends BaseAdapter2{

    public ServiceAdapter(AuthToken token) {
        super(token);
    }
}
