package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * Result of a channel call: a DlUnionConstants.ErrorCode and its data, which may be null.
 */
public interface IDispatcherCb {
    void onFinished(int resultCode, JSONObject content);
}
