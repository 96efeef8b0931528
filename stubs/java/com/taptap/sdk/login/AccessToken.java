// Stand-in for the TapTap login's access token (a sign-in service that cannot be had here).
package com.taptap.sdk.login;

import java.util.Set;

public class AccessToken {
    private final String kid;
    private final String macKey;
    private final Set<String> scopes;

    AccessToken(String kid, String macKey, Set<String> scopes) {
        this.kid = kid;
        this.macKey = macKey;
        this.scopes = scopes;
    }

    public String getKid() {
        return kid;
    }

    public String getTokenType() {
        return "mac";
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return "hmac-sha-1";
    }

    public Set<String> getScopes() {
        return scopes;
    }
}
