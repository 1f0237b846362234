package com.seldalor.sdk.api;

/**
 * Stand-in for the union SDK's sign-in result.
 */
public class UnionLoginResponse {
    private final String authorizeCode;
    private final String unionUserId;

    public UnionLoginResponse(String authorizeCode, String unionUserId) {
        this.authorizeCode = authorizeCode;
        this.unionUserId = unionUserId;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getUnionUserId() {
        return unionUserId;
    }
}
