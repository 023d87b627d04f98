/*
 * Checks LoginServiceImpl.loginWithToken for an account id it has no token for. The service is
 * built over a fresh WnsIpcClient with a listener whose methods do nothing. The callback must
 * receive a single result carrying code 0x248.
 */
package com.tencent.wns.client.login;

import static org.junit.Assert.assertEquals;

import com.tencent.base.Global;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.Responses;
import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.ipcclient.WnsIpcClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceImplTest {

    @Test
    public void loginWithTokenTellsTheCallbackThatAnUnknownTokenIsInvalid() {
        Global.init(RuntimeEnvironment.getApplication());
        LoginServiceImpl service = new LoginServiceImpl(new WnsIpcClient(), new WnsLoginService.LoginListener() {
            @Override public void onCancel() {}
            @Override public void onFailure() {}
            @Override public void onStart() {}
            @Override public void onSuccess() {}
        });
        final List<Responses.ResultInfo> results = new ArrayList<Responses.ResultInfo>();
        service.loginWithToken("10001", new Callbacks.ReadyCallback() {
            @Override
            public void onReady(Responses.ResultInfo result) {
                results.add(result);
            }
        });
        // The count is checked right after the call, so the callback must already have run on this
        // thread before loginWithToken returned.
        assertEquals(1, results.size());
        assertEquals(0x248, results.get(0).getCode());
    }
}
