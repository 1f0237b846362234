package com.evdelix.union.dl_base.interfaces;

/**
 * Account events that start on the channel's side, such as a logout from the SDK's own UI.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
