package app.adapter2;

import qqauth.AuthToken;

import qqapi.BaseAdapter2;

/**
 * Adds nothing beyond passing the token to BaseAdapter2.
 */
public final class ServiceAdapter extends BaseAdapter2{

    public ServiceAdapter(AuthToken token) {
        super(token);
    }
}
