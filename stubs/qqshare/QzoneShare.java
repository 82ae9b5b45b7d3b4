// Stand-in for the Tencent QQ Open SDK (not served): share to Qzone: the settings the app fills in.
package qqshare;

import qqauth.AuthToken;

public final class QzoneShare {
    public final AuthToken token;
    public String shareType;
    public boolean needTargetUrl;
    public boolean needTitle;

    public QzoneShare(AuthToken token) {
        this.token = token;
    }

    public String getDownloadUrl() {
        return "https://im.qq.com/";
    }
}
