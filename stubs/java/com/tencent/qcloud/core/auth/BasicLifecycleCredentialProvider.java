// Stand-in for the COS (cloud object storage) SDK's com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
// (outside library, the maker's, not used): fetches new credentials when there are none or they
// have run out.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider {
    private SessionQCloudCredentials credentials;

    protected abstract SessionQCloudCredentials fetchNewCredentials();

    public synchronized SessionQCloudCredentials getCredentials() {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }
}
