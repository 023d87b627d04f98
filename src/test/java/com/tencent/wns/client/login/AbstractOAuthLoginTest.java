/*
 * Checks that AbstractOAuthLogin's login, called with a callback and OAuth login info, reports
 * exactly one result. An anonymous subclass fills in the other login overload. `results::add`
 * serves as the callback and collects every result handed to it.
 */
package com.tencent.wns.client.login;

import static org.junit.Assert.assertEquals;

import com.tencent.base.Global;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.Responses;
import com.tencent.wns.client.login.inte.LoginInfos;
import com.tencent.wns.client.login.inte.WnsLoginService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractOAuthLoginTest {

    @Test
    public void successfulLoginReachesTheCallback() {
        Global.init(RuntimeEnvironment.getApplication());
        List<Responses.ResultInfo> results = new ArrayList<>();
        new AbstractOAuthLogin() {
            // This overload is stubbed to return 0 without touching either of its arguments.
            @Override public int login(Callbacks.ReadyCallback c, WnsLoginService.LoginListener l) { return 0; }
        }.login(results::add, new LoginInfos.OAuthLoginInfo() {
            @Override public String getClientKey() { return "key"; }
            @Override public String getToken() { return "token"; }
            @Override public long getTtl() { return 60000; }
            @Override public String getClientId() { return "id"; }
            @Override public WnsLoginService.OauthType getOauthType() { return WnsLoginService.OauthType.QQ_OAUTH; }
            @Override public Object getExtra() { return "extra"; }
        });
        // Exactly one result: the callback must be called, and not more than once.
        assertEquals(1, results.size());
    }
}
