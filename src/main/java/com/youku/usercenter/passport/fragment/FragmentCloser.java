/*
 * Lets a holder close a screen without knowing its type. BaseFragment implements close by calling
 * closeFragment.
 */
package com.youku.usercenter.passport.fragment;

public interface FragmentCloser {
    public void close();
}
