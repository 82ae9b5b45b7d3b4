package app.adapter;

import qqauth.AuthToken;

import qqapi.BaseApi;

/**
 * Adds nothing beyond passing the token to BaseApi.
 */
public final class ServiceAdapter extends BaseApi{

    public ServiceAdapter(AuthToken token) {
        super(token);
    }
}
