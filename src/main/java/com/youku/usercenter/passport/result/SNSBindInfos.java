/*
 * Result carrying a list of third-party bindings. The list starts empty rather than null, so it
 * can be iterated even when nothing was added.
 */
package com.youku.usercenter.passport.result;

import java.util.ArrayList;

public class SNSBindInfos extends Result {
    public ArrayList<SNSBindItem> mBindInfos = new ArrayList<SNSBindItem>();

    public static class SNSBindItem {
        public long mCreateTime;
        public String mPortrait;
        public int mShareSet;
        public String mTlsite;
        public String mTuid;
        public String mYtid;
    }
}
