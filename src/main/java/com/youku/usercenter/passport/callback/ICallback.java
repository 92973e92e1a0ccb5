/*
 * Result callback with one method for success and one for failure.
 */
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.Result;

public interface ICallback<T extends Result> {
    void onSuccess(T result);
    void onFailure(T result);
}
