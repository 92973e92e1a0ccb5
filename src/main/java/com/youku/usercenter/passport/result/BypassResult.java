/*
 * Adds one raw JSON object to the base result code and message.
 */
package com.youku.usercenter.passport.result;

import org.json.JSONObject;

public class BypassResult extends Result {
    public JSONObject mBypassResult;
}
