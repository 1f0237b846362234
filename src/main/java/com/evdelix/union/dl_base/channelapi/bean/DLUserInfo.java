/*
 * Signed-in channel user; ChannelInterface.buy sends its uid with orders.
 */
package com.evdelix.union.dl_base.channelapi.bean;

public class DLUserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
