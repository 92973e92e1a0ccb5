/*
 * Common base for the passport screens. It wraps each inflated layout in a FragmentLayout, sends
 * error codes to a dialog, a tip or a toast, and closes itself with a slide-out transaction. When
 * the host activity implements FragmentListener, onAttach stores it and reports the fragment, and
 * onDetach reports it again, so the activity can track open closers. Subclasses call
 * inflateContent from onCreateView; it sets the layout field before calling the overridable
 * initViews, so initViews can rely on layout. showMessage posts to the UI thread before
 * handleError runs, so callbacks on other threads can use it.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SMSResult;

public class BaseFragment extends Fragment implements FragmentCloser, View.OnTouchListener {

    public interface FragmentListener {
        public void onFragmentAttached(FragmentCloser fragment);
        public void onFragmentDetached(FragmentCloser fragment);
    }

    /**
     * FrameLayout with an xFraction property that maps a fraction of the screen width to a pixel X
     * position. For example, fraction 0.5 on a 1080-pixel-wide screen puts X at 540.
     */
    public static class FragmentLayout extends FrameLayout {
        public FragmentLayout(Context context) {
            super(context);
        }

        public FragmentLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FragmentLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * The value -1 means the width has not been read yet. The first getScreenWidth call caches
         * displayMetrics.widthPixels, and the cached value is never refreshed afterwards.
         */
        private int cachedScreenWidth = -1;

        private int getScreenWidth() {
            if (cachedScreenWidth < 0) {
                cachedScreenWidth = getResources().getDisplayMetrics().widthPixels;
            }
            return cachedScreenWidth;
        }

        public float getXFraction() {
            int width = getScreenWidth();
            // A zero width returns 0 instead of an infinite or NaN float. A view at X 270 on a
            // 1080-pixel screen reports 0.25.
            return width == 0 ? 0 : getX() / width;
        }

        public void setXFraction(float fraction) {
            int width = getScreenWidth();
            // A negative fraction places the view left of the screen edge. With no known width, X
            // falls back to 0.
            setX((width > 0) ? (width * fraction) : 0);
        }
    }

    /**
     * Set only when the host activity implements FragmentListener. While it is null,
     * registerFragment and unregisterFragment do nothing.
     */
    private FragmentListener listener;

    /**
     * Null until inflateContent runs, so initViews and subclass code must not read it earlier.
     */
    protected FragmentLayout layout;

    private void registerFragment(FragmentCloser fragment) {
        if (listener != null) {
            listener.onFragmentAttached(fragment);
        }
    }

    private void unregisterFragment(FragmentCloser fragment) {
        if (listener != null) {
            listener.onFragmentDetached(fragment);
        }
    }

    /**
     * Inflates with attachToRoot false so the content joins only the new FragmentLayout, which
     * becomes the fragment's root view.
     */
    protected View inflateContent(LayoutInflater inflater, ViewGroup container, int resourceId) {
        View content = inflater.inflate(resourceId, container, false);
        layout = new FragmentLayout(this.getActivity());
        layout.addView(content);
        // Touches that no child consumes reach onTouch, which hides the soft keyboard.
        content.setOnTouchListener(this);

        // Called after layout is assigned, so overrides can find their views in it.
        initViews();

        return layout;
    }

    /**
     * Requires the fragment to be attached, because getActivity() is dereferenced.
     */
    public final void showMessage(final int code, final String message) {
        getActivity().runOnUiThread(new MessageTask(this, code, message));
    }

    protected void initViews() {
        View bottomBg = layout.findViewById(R.id.passport_bottom_bg);
        // The bottom background view is optional in a layout. It is hidden only when it exists and
        // the configured theme disables the bottom background.
        if (bottomBg != null && !PassportManager.getInstance().getConfig().mTheme.withBottomBg()) {
            bottomBg.setVisibility(View.GONE);
        }
    }

    /**
     * Risk, send-frequency, bind-limit and user-cancel codes get a one-button dialog.
     * USER_FORBIDDEN gets a tip inside passport_root, and any other code falls back to a toast of
     * the message.
     */
    protected void handleError(int code, String message) {
        boolean bDone = false;
        switch (code) {
        case SMSResult.RISK_FORBID:
        case SMSResult.RISK_MOBILE_CODE_SEND_FREQUENT:
        case SMSResult.BIND_MOBILE_EXCEED_LIMIT:
        case LoginResult.USER_CANCELLED:
            // No dialog is shown on a finishing activity, but the case still counts as handled, so
            // no toast follows either.
            if (!getActivity().isFinishing()) {
                PopupDialog dialog = new PopupDialog(getActivity());
                dialog.setSingleButtonMode(true);
                dialog.setOkText(getResources().getString(R.string.passport_dialog_known));
                dialog.setMessageText(message);
                dialog.setOkListener(new DismissClickListener(this, dialog));
                dialog.show();
            }
            bDone = true;
            break;
        case LoginResult.USER_FORBIDDEN:
            DeviceInfo.showTip(getActivity(), message, R.id.passport_root);
            bDone = true;
            break;
        }
        if(!bDone) {
            ToastUtils.showToast(getActivity(), message);
        }
    }

    /**
     * Does nothing when there is no FragmentManager. An IllegalStateException from the transaction
     * or the pop is logged and not rethrown.
     */
    public void closeFragment() {
        try {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.animator.passport_slide_in_right, R.animator.passport_slide_out_right, R.animator.passport_slide_in_right, R.animator.passport_slide_out_right);
                transaction.remove(this);
                transaction.commitAllowingStateLoss();
                // popBackStack runs asynchronously and also removes the top back-stack entry.
                manager.popBackStack();
            }
        } catch (IllegalStateException e) {
            PassportLog.printStack(e);
        }
    }

    @Override
    public void close() {
        closeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a host that implements FragmentListener learns about attached fragments.
        if (activity instanceof FragmentListener) {
            listener = (FragmentListener)activity;
            registerFragment(this);
        }
    }

    @Override
    public void onDetach() {
        unregisterFragment(this);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Tracking calls are paired: each resume reports the page as appearing and each pause
        // reports it as disappearing.
        TrackingHelper.pageDisappear(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackingHelper.pageAppear(getActivity());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToastUtils.hideKeyboard(getActivity());
        // Returning true consumes the touch, so the content view's own touch handling does not
        // run.
        return true;
    }


}
