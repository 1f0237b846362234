/*
 * Plain holder for five role fields read from snake_case JSON keys.
 */
package com.zennotra.micshell.model;

import org.json.JSONObject;

/**
 * The role the page entered the game with, kept for later role actions.
 */
public class BasicRoleInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public static BasicRoleInfo fromJson(JSONObject json) {
        BasicRoleInfo info = new BasicRoleInfo();
        // optString yields an empty string for a missing key and text for a number, so a
        // role_level of 12 becomes "12".
        info.serverId = json.optString("server_id");
        info.serverName = json.optString("server_name");
        info.roleId = json.optString("role_id");
        info.roleName = json.optString("role_name");
        info.roleLevel = json.optString("role_level");
        return info;
    }
}
