/*
 * Base for the passport screens that keeps page-view tracking in step with a stack of attached
 * fragments. Fragments report themselves through onFragmentAttached and onFragmentDetached. When
 * the first one arrives, the activity's own page is reported as gone, and when the last one leaves
 * it is reported again. Back presses close the topmost fragment before the activity itself.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.fragment.BaseFragment;
import com.youku.usercenter.passport.fragment.FragmentCloser;

import java.util.ArrayList;

public class BaseActivity extends Activity implements BaseFragment.FragmentListener {
    /**
     * Fragments in attach order, with the last entry treated as the top one. The list is created
     * lazily, so it may be null.
     */
    protected ArrayList<FragmentCloser> fragmentStack;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackingHelper.skipPage(this);
    }

    protected void onNewIntent(Intent intent) {
        FragmentManager fm = getFragmentManager();
        // A null name with this flag pops the whole back stack. The list is cleared without calling
        // resumePageTracking.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (this.fragmentStack != null) {
            this.fragmentStack.clear();
        }
    }

    protected void onResume() {
        super.onResume();
        // While fragments are shown, the page stays suspended across resume.
        if (!hasFragments()) {
            TrackingHelper.pageAppear(this);
        }
    }

    protected void onPause() {
        super.onPause();
        TrackingHelper.pageDisappear(this);
    }

    public void onFragmentAttached(FragmentCloser fragment) {
        if (this.fragmentStack == null) {
            this.fragmentStack = new ArrayList();
        }
        this.fragmentStack.add(fragment);
        // Only the change from empty to one entry suspends tracking; further fragments don't
        // report the page again.
        if (this.fragmentStack.size() == 1) {
            suspendPageTracking();
        }
    }

    public void onFragmentDetached(FragmentCloser fragment) {
        if (this.fragmentStack != null && this.fragmentStack.size() > 0) {
            int i = 0;
            int size = this.fragmentStack.size();
            int index = -1;
            while (i < size) {
                // Compared by identity. A fragment that isn't in the list is ignored, so a
                // repeated detach cannot resume tracking twice.
                if (this.fragmentStack.get(i) == fragment) {
                    index = i;
                    break;
                }
                i++;
            }
            if (index >= 0) {
                this.fragmentStack.remove(index);
                if (this.fragmentStack.size() == 0) {
                    resumePageTracking();
                }
            }
        }
    }

    public void suspendPageTracking() {
        TrackingHelper.pageDisappear(this);
    }

    public void resumePageTracking() {
        TrackingHelper.pageAppear(this);
    }

    protected boolean hasFragments() {
        return this.fragmentStack != null && this.fragmentStack.size() > 0;
    }

    public void onBackPressed() {
        if (this.fragmentStack == null || this.fragmentStack.size() <= 0) {
            super.onBackPressed();
        } else {
            // Closes only the top fragment; the activity stays open until the list is empty.
            this.fragmentStack.get(this.fragmentStack.size() - 1).close();
        }
    }
}
