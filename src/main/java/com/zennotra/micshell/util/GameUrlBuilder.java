/*
 * Appends the channel's game identity, the session id and the user id as query parameters to a
 * game URL. Characters that would break the query are stripped from the game name, and a copy of
 * the URL with the session masked is logged as Base64.
 */
package com.zennotra.micshell.util;

import android.os.Build;
import android.text.TextUtils;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.seldalor.union.b_common.utils.LogUtil;

import java.util.Base64;

public class GameUrlBuilder {

    /**
     * 去除游戏名中的特殊字符，避免拼接到最终的url出现编码问题
     */
    private static String stripUnsafeChars(String url) {
        String[] filters = new String[] {
                "+", "/", "?", "%", "#", "&", "=", " "
        };
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        for (String filter : filters) {
            url = url.replace(filter, "");
        }
        return url;
    }

    public static String buildGameUrl(String baseUrl, String sessionId, String uid) {
        String url = baseUrl;
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        // Only the game name is filtered, so "Star Wars+" becomes "StarWars"; the other values,
        // sessionId and uid are concatenated unencoded.
        String cleanGameName = stripUnsafeChars(ChannelInterface.getGameName());
        url += ("game_id=" + ChannelInterface.getGameId() +
                "&channel_id=" + ChannelInterface.getChannelID() +
                "&game_name=" + cleanGameName +
                "&game_ver=" + ChannelInterface.getGameVersion() +
                "&game_channel_id=" + ChannelInterface.getGameChannelId() +
                "&session_id=" + sessionId +
                "&uid=" + uid);
        // java.util.Base64 exists only from API 26, so nothing is logged on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // session_id 不写入日志
            String logUrl = url.replace("&session_id=" + sessionId, "&session_id=***");
            LogUtil.d("gml " + Base64.getEncoder().encodeToString(logUrl.getBytes()));
        }
        return url;
    }
}
