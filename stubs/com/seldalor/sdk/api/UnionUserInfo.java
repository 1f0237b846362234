package com.seldalor.sdk.api;

/**
 * Stand-in for the union SDK's signed-in user, as the game's server confirmed it.
 */
public class UnionUserInfo {
    private String access_token;
    private String union_user_id;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    @Override
    public String toString() {
        return "token=" + access_token + " uid=" + union_user_id;
    }
}
