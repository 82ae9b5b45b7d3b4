// Stand-in for the Tencent GDT ad SDK (not served): when an app download from an ad asks first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
