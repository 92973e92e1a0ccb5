/*
 * Shows third-party login options as a grid of icon views, at most five per row. A config or item
 * list is stored, and run() is posted to rebuild one ImageView per item up to the visible limit.
 * Each view is tagged with its LoginItem and shares one click listener. collapse() and expand()
 * change that limit and rebuild, while onMeasure and onLayout size and place the icons.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.e.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SNSLoginGroup extends ViewGroup implements Runnable {

    private static final String TAG = SNSLoginData.class.getSimpleName();

    private int iconSize;
    private int gapHorizontal;
    private int gapVertical;
    /**
     * Cap on the icons built by run(): 5 when collapsed, or Integer.MAX_VALUE when expanded, which
     * is the value isExpanded() tests for.
     */
    private int maxVisibleItems = 5;
    private View.OnClickListener itemClickListener;

    /**
     * Items last given to setLoginItems; the list reference itself is kept, and run() copies it
     * before building views.
     */
    private List<LoginItem> loginItems;

    public SNSLoginGroup(Context context) {
        this(context, null);
    }

    public SNSLoginGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SNSLoginGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadDimensions();
    }

    private void loadDimensions() {
        Resources resources = getResources();
        iconSize = resources.getDimensionPixelSize(R.dimen.passport_sns_login_iconsize);
        gapHorizontal = resources.getDimensionPixelSize(R.dimen.passport_sns_login_gap_hor);
        gapVertical = resources.getDimensionPixelSize(R.dimen.passport_sns_login_gap_ver);
    }

    /**
     * Scans the children for one whose tag is a LoginItem with this site; returns null for an
     * empty site, no match, or a site whose icon was not built while collapsed.
     */
    public View findItemView(String site) {
        if (!TextUtils.isEmpty(site)) {
            View child;
            Object tag;
            final int size = getChildCount();
            for (int i = 0; i < size; ++i) {
                child = getChildAt(i);
                tag = child.getTag();
                if (tag instanceof LoginItem) {
                    if (site.equals(((LoginItem) tag).getSite())) {
                        return child;
                    }
                }
            }
        }

        return null;
    }

    public boolean hasOverflow() {
        // True whenever more than five items are set, whether expanded or not.
        return null != loginItems && loginItems.size() > 5;
    }

    public void collapse() {
        maxVisibleItems = 5;
        // Posting defers the rebuild to the view's message queue, so the children change after
        // this call returns.
        post(this);
    }

    public void expand() {
        maxVisibleItems = Integer.MAX_VALUE;
        post(this);
    }

    public boolean isExpanded() {
        return Integer.MAX_VALUE == maxVisibleItems;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCounts = getChildCount();
        int childLeft;
        int childTop;
        int leftoverWidth;
        int iconsWidth;
        int gap;
        View child;

        if (childCounts > 0) {
            childTop = 0;
            childLeft = 0;

            // Icons are laid out in a grid of up to 5 columns, spread evenly across the width
            child = getChildAt(0);
            // Every child was measured to iconSize in onMeasure, so the first child's width stands
            // for all icons.
            int childSize = child.getMeasuredWidth();
            iconsWidth = (Math.min(childCounts, 5) * childSize);
            leftoverWidth = getMeasuredWidth() - iconsWidth;
            // Leftover width is split between up to five columns: width 1000, icon 100 and 7
            // children give 500 leftover and a gap of 500 / 4 = 125. With one child the divisor is
            // zero; float division throws no exception, and the gap is only multiplied by column
            // 0.
            gap = (int) ((float) leftoverWidth / (Math.min(childCounts, 5) - 1));

            for (int i = 0; i < childCounts; i++) {
                child = getChildAt(i);
                childLeft = childSize * (i % 5) + gap * (i % 5);
                // Rows use the fixed gapVertical, so in the example child 5 starts row 1 at left 0
                // and top 100 + gapVertical.
                childTop = childSize * (i / 5) + gapVertical * (i / 5);

                child.layout(childLeft, childTop, childLeft + childSize, childTop + childSize);

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child;
        final int childCounts = getChildCount();
        int i;
        int w = 0;
        int h = 0;
        int iconSizeSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        for (i = 0; i < childCounts; i++) {
            child = getChildAt(i);
            child.measure(iconSizeSpec, iconSizeSpec);
        }

        // More than three icons take the full offered width and one row per five icons, e.g. 7
        // icons give row = 6 / 5 = 1 and height 2 * iconSize + gapVertical.
        if (childCounts > 3) {
            w = MeasureSpec.getSize(widthMeasureSpec);
            int row = (childCounts - 1) / 5;
            h = iconSize + row * (iconSize + gapVertical);
        } else if (childCounts > 0) {
            w = iconSize + (childCounts - 1) * (iconSize + gapHorizontal);
            h = iconSize;
        }

        setMeasuredDimension(w, h);
    }

    @Override
    public void run() {
        // Each run discards the existing icon views and rebuilds them, so an empty or null list
        // leaves the group empty.
        removeAllViews();
        if (null != loginItems && loginItems.size() > 0) {
            List<LoginItem> loginItemsBuffer = new ArrayList<LoginItem>(loginItems);
            ImageView iconView;
            LoginItem item;
            Context context = getContext();

            for (int i = 0, max = loginItemsBuffer.size(); i < maxVisibleItems && i < max; ++i) {
                item = loginItemsBuffer.get(i);
                iconView = new ImageView(context);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setImageResource(item.getIconRes());
                // The tag is what findItemView matches on, and it identifies the item for the view
                // passed to the click listener.
                iconView.setTag(item);
                iconView.setOnClickListener(itemClickListener);

                addView(iconView);
                // This appearance event fires on every rebuild that includes the Youku icon,
                // including each collapse and expand.
                if (SNSLoginData.TLSITE_YOUKU.equals(item.getSite())) {
                    TrackingHelper.trackOriginalClick("page_loginpassport", "YKLoginByGrantIconAppear", "a2h21.8280571.31.2");
                }
            }
        }
    }

    /**
     * Keeps the listener for icons built later by run() and also applies it to the icons already
     * present.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        int iSize = getChildCount();
        if (iSize > 0) {
            View item;
            for (int i = 0; i < iSize; i++) {
                item = getChildAt(i);
                if (item != null) {
                    item.setOnClickListener(this.itemClickListener);
                }
            }
        }
    }

    public void setLoginItems(List<LoginItem> items) {
        if (loginItems != items) {
            loginItems = items;
        }
        // Rebuilds even when the same list is passed again, so changes made inside that list still
        // show up.
        post(this);
    }

    public void setPassportConfig(PassportConfig aConfig) {
        if (aConfig != null) {
            // Items are added in a fixed order: Youku, Taobao, Alipay, Weibo, QQ, WeChat, each
            // only if its flag is set.
            List<LoginItem> loginItems = new ArrayList<LoginItem>();
            LoginItem loginItem = null;
            LoginItem weiboItem = null;
            PassportConfig.PassportTheme theme = aConfig.mTheme;

            if (aConfig.mYoukuLoginSupport) {
                // The install check result is written back into the caller's config, so a false
                // result also turns the flag off there.
                aConfig.mYoukuLoginSupport = ToastUtils.isYoukuInstalled(getContext());
                if (aConfig.mYoukuLoginSupport) {
                    loginItem = new LoginItem();
                    loginItem.setSite(SNSLoginData.TLSITE_YOUKU);
                    loginItem.setIconRes(theme.getSNSLogo(SNSLoginData.TLSITE_YOUKU));
                    loginItems.add(loginItem);
                }
            }
            if (aConfig.mTaobaoLoginSupport) {
                loginItem = new LoginItem();
                loginItem.setSite(SNSLoginData.TLSITE_TAOBAO);
                loginItem.setIconRes(theme.getSNSLogo(SNSLoginData.TLSITE_TAOBAO));
                loginItems.add(loginItem);
            }

            if (aConfig.mAlipayLoginSupport) {
                loginItem = new LoginItem();
                loginItem.setSite(SNSLoginData.TLSITE_ALIPAY);
                loginItem.setIconRes(theme.getSNSLogo(SNSLoginData.TLSITE_ALIPAY));
                loginItems.add(loginItem);
            }

            if (aConfig.mWeiboLoginSupport) {
                weiboItem = new LoginItem();
                weiboItem.setSite(SNSLoginData.TLSITE_WEIBO);
                weiboItem.setIconRes(theme.getSNSLogo(SNSLoginData.TLSITE_WEIBO));
                loginItems.add(weiboItem);
            }

            if (aConfig.mQQLoginSupport) {
                loginItem = new LoginItem();
                loginItem.setSite(SNSLoginData.TLSITE_QQ);
                loginItem.setIconRes(theme.getSNSLogo(SNSLoginData.TLSITE_QQ));
                loginItems.add(loginItem);
            }

            if (aConfig.mMMLoginSupport) {
                loginItem = new LoginItem();
                loginItem.setSite(SNSLoginData.TLSITE_WECHAT);
                loginItem.setIconRes(theme.getSNSLogo(SNSLoginData.TLSITE_WECHAT));
                loginItems.add(loginItem);
            }

            // With more than one row, Weibo is moved to the end of the list
            if (loginItems.size() > 5 && null != weiboItem) {
                // With all six enabled the order becomes Youku, Taobao, Alipay, QQ, WeChat, Weibo,
                // so Weibo is the icon left out while collapsed.
                loginItems.remove(weiboItem);
                loginItems.add(weiboItem);
            }

            setLoginItems(loginItems);
        } else {
            // A null config only logs a warning and leaves the current items and icons as they
            // are.
            PassportLog.warn(TAG, "aConfig is empty");
        }
    }

    /**
     * Holds the site key and icon resource id for one option; run() sets it as the tag of that
     * option's icon view.
     */
    public static class LoginItem {

        private int iconRes;
        private String site;

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }


    }
}
