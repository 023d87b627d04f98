// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (outside library,
// the maker's, not used). The real API talks to the WeChat app; it is looked up by its package and
// every call fails when it is not installed, as here when no such package is present.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                if (!installed()) {
                    return false;
                }
                registered = id != null ? id : appId;
                return true;
            }

            @Override
            public boolean openWXApp() {
                if (!installed()) {
                    return false;
                }
                android.content.Intent i = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (i == null) {
                    return false;
                }
                context.startActivity(i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return registered != null && installed() && req != null && req.checkArgs();
            }
        };
    }
}
