/*
 * Base class for OAuth login helpers. Subclasses implement login, and the base class supplies a
 * seeded Random and a sampled failure report that uploads traces.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigHelper;
import com.tencent.wns.service.upload.TraceUploadTask;

import java.util.Random;

public abstract class LoginHelper {
    public static final String TAG = "AuthHelper";

    private Random random = new Random(System.currentTimeMillis());

    public abstract int login(Callbacks.ReadyCallback readyCallback, WnsLoginService.LoginListener listener);

    /**
     * Takes the absolute value of the hash and raises it by 20000 when it is below 20000. For
     * example, a hash of -5 becomes 5 and then 20005, while 30000 stays 30000. A null id gives
     * 20000.
     */
    private static long hashAccountId(String accountId) {
        int accountIdHash = Math.abs(accountId == null ? 0 : accountId.hashCode());

        if (accountIdHash < 20000) {
            accountIdHash += 20000;
        }

        return accountIdHash;
    }

    private void reportLoginFailure(long accountId) {
        // Reports on about 1 call in 100000, when nextInt(100000) returns 0.
        if (random.nextInt(100000) == 0) {
            long now = System.currentTimeMillis();
            long oneDayAgo = System.currentTimeMillis() - 86400000L;

            String timeParams = "";
            // The host comes from the "ReportLogServer" setting and falls back to the default IP;
            // the URL always uses port 80.
            String hostName = (String) ConfigManager.getInstance().settingsHandler.getValue(
                    "ReportLogServer", ConfigHelper.getDefaultIp());

        	String url = "http://" + hostName + ":" + "80";

        	TraceUploadTask.startUploadWithCallback(accountId, url,
                    null, now, oneDayAgo, 0,
                    "", timeParams, 0, "wns-login-fail", 0, "", null);
        }
    }
}
