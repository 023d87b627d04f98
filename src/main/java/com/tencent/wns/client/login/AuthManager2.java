/*
 * Keeps an in-memory map of OAuthInfo records and persists it in Preferences as encrypted hex
 * text. The map is loaded once, when the eagerly built singleton is constructed. saveClient and
 * clearClients rewrite the whole stored value after every change. findClient matches a key against
 * map keys first, then against each record's clientKey and clientId, and caches any hit; token
 * checks, type lookups and token-info building all go through it. Every read or write of the map
 * synchronizes on the map.
 */
package com.tencent.wns.client.login;

import QMF_PROTOCAL.QmfTokenInfo;

import android.content.ContentResolver;
import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.base.util.ByteUtils;
import com.tencent.wns.client.data.Preferences;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.client.login.oauth.OAuthInfo;
import com.tencent.wns.client.login.oauth.OAuthToken;
import com.tencent.wns.data.protocol.TokenMapKey;
import com.tencent.wns.data.protocol.TokenType;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.crypto.RawTicketCipher;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class AuthManager2 {
    public static final String TAG = "AuthManager";

    /**
     * Records are keyed by clientId when loaded, by the caller's token in saveClient, and by any
     * lookup key that findClient caches, so one record can sit under several keys.
     */
    static final Map<String, OAuthInfo> clients = new HashMap<String, OAuthInfo>();

    public static final String CLIENTS_KEY = TAG + ".CLIENTS";

    /**
     * Created when the class is initialized, so stored clients are loaded then.
     */
    private static AuthManager2 instance = new AuthManager2();

    private AuthManager2() {
        loadClients();
    }

    public static AuthManager2 getInstance() {
        return instance;
    }

    /**
     * A null client does nothing. Otherwise it drops every entry whose key, clientKey or clientId
     * equals either the record's clientKey or its clientId. It does not persist the change.
     */
    private void removeClient(OAuthInfo client) {
        if (client == null) {
            return;
        }

        removeClientByKey(client.clientKey);
        removeClientByKey(client.clientId);
    }

    /**
     * Reverses saveClients. The stored hex string is decoded to bytes and decrypted with the
     * device key, and the text is split on ";" into records. Each record is split on "|" and
     * parsed. An empty stored value or a failed decryption leaves the map empty.
     */
    private void loadClients() {
        String clientsData = Preferences.getString(CLIENTS_KEY, "");

        if (clientsData.length() <= 0) {
            WnsLogger.info(TAG, "recoveryClients count= " + 0);
            return;
        }

        byte[] clientsThis = ByteUtils.hexToBytes(clientsData);
        RawTicketCipher tc = new RawTicketCipher(getSaveKey());
        clientsThis = tc.decrypt(clientsThis);

        if (clientsThis == null) {
            WnsLogger.warn(TAG, "recoveryClients decrypt failed");
            return;
        }
        clientsData = new String(clientsThis);

        if (clientsData.length() > 0) {
            String[] clientRecords = clientsData.split(";");
            synchronized (clients) {
                for (String clientRecord : clientRecords) {
                    if (clientRecord.length() <= 0) {
                        continue;
                    }

                    // The pipe is escaped because split takes a regular expression.
                    String[] data = clientRecord.split("\\|");
                    OAuthInfo client = OAuthInfo.parse(data);

                    String clientStr = "NULL";
                    if (client != null) {
                        // Loaded records are keyed by clientId, so a record that saveClients wrote
                        // more than once collapses into a single entry here.
                        clients.put(client.clientId, client);
                        clientStr = client.serialize();
                    }
                    WnsLogger.info(TAG, "recoveryClients client= " + clientStr);
                }
                WnsLogger.info(TAG, "recoveryClients count= " + clients.size());
            }
        }
    }

    /**
     * Uses the bytes of Settings.Secure.ANDROID_ID as the cipher key for both loading and saving.
     * Returns null when that value is null or when the lookup throws.
     */
    private static byte[] getSaveKey() {
        String androidId = "";
        try {
            ContentResolver cr = Global.getContext().getContentResolver();
            androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

            if (androidId == null) {
                return null;
            }

            return androidId.getBytes();
        } catch (Exception e) {
            WnsLogger.warn(TAG, "getSaveKey failed,do something", e);
            return null;
        }
    }

    /**
     * The map is cleared first, so saveClients sees it empty and removes the stored key.
     */
    private void clearClients() {
        synchronized (clients) {
            clients.clear();
            saveClients();
        }
    }

    /**
     * A null key returns null without taking the lock. Example: the map holds "id1" mapped to a
     * record with clientKey "k1". findClient("k1") misses the direct get, finds the match by
     * clientKey during the scan, and caches it under "k1", so the next lookup is direct.
     */
    static OAuthInfo findClient(String clientKey) {
        if (clientKey == null) {
            return null;
        }

        synchronized (clients) {
            OAuthInfo client = clients.get(clientKey);
            if (client == null) {
                Set<Map.Entry<String, OAuthInfo>> entries = clients.entrySet();
                for (Map.Entry<String, OAuthInfo> entry : entries) {
                    if (entry.getValue().clientKey.equals(clientKey)) {
                        client = entry.getValue();
                        break;
                    }

                    if (clientKey.equals(entry.getValue().clientId)) {
                        client = entry.getValue();
                        break;
                    }
                }

                // cache the match under the lookup key
                if (client != null) {
                    // The cache lives only in memory until the next saveClients. That call then
                    // appends the record once for each key it sits under.
                    clients.put(clientKey, client);
                }
            }
            return client;
        }
    }

    /**
     * First removes entries tied to the token and to the record's clientKey and clientId, so only
     * the new entry under the token remains for this client. Then it persists the whole map.
     */
    public final void saveClient(String token, OAuthInfo client) {
        synchronized (clients) {
            removeClientByKey(token);
            if (client != null) {
                removeClientByKey(client.clientKey);
                removeClientByKey(client.clientId);
            }
            clients.put(token, client);

            WnsLogger.info(TAG, "saveClients client=" + client.serialize());

            saveClients();
        }
    }

    private String getClientKey(String token) {
        OAuthInfo client = findClient(token);
        // Returns the matched record's clientId, or null when nothing matches.
        return client != null ? client.clientId : null;
    }

    /**
     * Returns the matched record's clientKey, or null when nothing matches.
     */
    public final String getOpenId(String token) {
        OAuthInfo client = findClient(token);
        return client != null ? client.clientKey : null;
    }

    /**
     * Writes each record's toString() followed by ";", which is the format loadClients splits
     * back. The stored key is removed both when the map is empty and when encryption returns null,
     * so an old value is never left behind. The lock is re-entrant, so callers that already hold
     * it can call this.
     */
    void saveClients() {
        StringBuilder sb = new StringBuilder();

        synchronized (clients) {
            for (OAuthInfo client : clients.values()) {
                sb.append(client.toString());
                sb.append(";");
            }

            if (sb.length() == 0) {
                Preferences.remove(CLIENTS_KEY).commit();
            } else {
                byte[] clientsThis = sb.toString().getBytes();

                RawTicketCipher tc = new RawTicketCipher(getSaveKey());
                clientsThis = tc.encrypt(clientsThis);

                String clientsData = null;
                if (clientsThis == null) {
                    Preferences.remove(CLIENTS_KEY).commit();
                    WnsLogger.warn(TAG, "saveClients encrypt failed");
                } else {
                    clientsData = ByteUtils.bytesToHex(clientsThis);
                    Preferences.putString(CLIENTS_KEY, clientsData).commit();
                }
            }

            WnsLogger.info(TAG, "saveClients client size=" + clients.size() + ", save str len=" + sb.length());
        }
    }

    public final WnsLoginService.OauthType getOauthType(String clientKey) {
        OAuthInfo client = findClient(clientKey);

        return client != null ? client.oauthType : null;
    }

    public final OAuthToken getTokenInfo(String clientKey) {
        OAuthInfo client = findClient(clientKey);
        return client != null ? client.token : null;
    }

    /**
     * A token is valid while the milliseconds since createTime are fewer than ttl. Example: with
     * createTime 1000 and ttl 500, it is valid at 1499 and invalid at 1500. An unknown key returns
     * false.
     */
    public final boolean isTokenValid(String tokenKey) {
        OAuthToken tokenInfo = getTokenInfo(tokenKey);
        if (tokenInfo != null) {
            WnsLogger.verbose("OAuthToken", "ttl=" + tokenInfo.ttl + ","
                    + "System.currentTimeMillis()=" + System.currentTimeMillis() + ","
                    + " createTime=" + tokenInfo.createTime
                    + ",ttl=" + tokenInfo.ttl);
            return !((System.currentTimeMillis() - tokenInfo.createTime) >= tokenInfo.ttl);
        }
        return false;
    }

    /**
     * Returns "" when no record or token info is found.
     */
    public final String getToken(String clientKey) {
        OAuthToken tokenInfo = getTokenInfo(clientKey);
        return tokenInfo == null ? "" : tokenInfo.token;
    }

    /**
     * Null or empty input does nothing. Otherwise it removes the direct key and every entry whose
     * record's clientKey or clientId equals it. The iterator's remove is used so the map can
     * change during the scan without a ConcurrentModificationException. It does not persist the
     * change.
     */
    public static void removeClientByKey(String clientKey) {
        if (clientKey == null || clientKey.length() == 0) {
            return;
        }

        synchronized (clients) {
            clients.remove(clientKey);
            Set<Map.Entry<String, OAuthInfo>> entries = clients.entrySet();
            for (Iterator<Map.Entry<String, OAuthInfo>> it = entries.iterator(); it.hasNext(); ) {
                Map.Entry<String, OAuthInfo> entry = it.next();
                OAuthInfo client = entry.getValue();
                if (clientKey.equals(client.clientKey)) {
                    it.remove();
                    continue;
                }

                if (clientKey.equals(client.clientId)) {
                    it.remove();
                    continue;
                }
            }
        }
    }

    /**
     * @return -1 for an unsupported oauth type, otherwise the helper's login result
     */
    public static int authenticate(final WnsLoginService.OauthType type,
                                   final Callbacks.ReadyCallback readyCallback,
                                   final WnsLoginService.LoginListener listener) {
        LoginHelper helper;

        // Picks the singleton helper for the type. A null type makes the switch throw
        // NullPointerException.
        switch (type) {
            case QQ_OAUTH: {
                helper = QqOAuthLogin.getInstance();
                break;
            }

            case WECHAT_OAUTH: {
                helper = WeChatOAuthLogin.getInstance();
                break;
            }

            default:
                return -1;
        }
        return helper.login(readyCallback, listener);
    }

    /**
     * Encodes a QmfTokenInfo. Its type value comes from the OAuth type: WECHAT_OAUTH maps to
     * REFRESHTOKEN_WECHAT, QQ_OAUTH to REFRESHTOKEN_QQ, and anything else to EMPTY. The token goes
     * in as UTF-8 bytes, and the extras carry the login type as decimal text plus the record's
     * clientKey when a record exists. Returns null when the key has no OAuth type.
     */
    private byte[] buildTokenInfo(String loginKey) {
        WnsLoginService.OauthType oauthType = getOauthType(loginKey);

        if (oauthType == null) {
            return null;
        }

        int oauthTypeValue = TokenType.EMPTY.value();
        String oauthToken = "";
        switch (oauthType) {
            case WECHAT_OAUTH:
                oauthTypeValue = TokenType.REFRESHTOKEN_WECHAT.value();
                break;

            case QQ_OAUTH:
                oauthTypeValue = TokenType.REFRESHTOKEN_QQ.value();
                break;

            default:
                oauthTypeValue = TokenType.EMPTY.value();
                break;
        }

        Map<String, byte[]> mapExtra = new HashMap<String, byte[]>();

        OAuthInfo oauthInfo = findClient(loginKey);
        if (oauthInfo != null) {
            oauthToken = oauthInfo.token.token;
            String openId = oauthInfo.clientKey;
            mapExtra.put(TokenMapKey.TOKEN_MAP_OPENID_KEY.value(), openId.getBytes());
        }

        mapExtra.put(TokenMapKey.TOKEN_MAP_LOGIN_TYPE_KEY.value(), String.valueOf(oauthTypeValue).getBytes());

        try {
            QmfTokenInfo newTokenInfo = new QmfTokenInfo(oauthTypeValue,
                oauthToken == null ? new byte[0] : oauthToken.getBytes("UTF-8"), mapExtra);
            return WupUtils.encode(newTokenInfo);
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();
        }
        return null;
    }
}
