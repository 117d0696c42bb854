package com.zenlanor.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Anchored popup. Before every show it records the anchor's screen rect, rebuilds action items if
 * dirty, and requires the subclass to call setWidgetSpecs from onMeasureAndLayout.
 */
public abstract class AbsPopupWindow extends PopupWindow {

    private static final int MEASURE_AND_LAYOUT_DONE = 0x002;
    private int mArrowOffsetY;
    private ArrayList<ActionItem> mActionItems;
    private Context mContext;
    private boolean mDismissOnClick;
    private int mGravity;
    private boolean mIsDirty;
    private boolean mIsOnTop;
    private final int[] mLocation = new int[2];
    private int mOffsetX;
    private int mOffsetY;
    private OnActionItemClickListener mOnActionItemClickListener;
    private int mPopupX;
    private int mPopupY;
    private int mPrivateFlags;
    private final Rect mRect;
    private int mScreenHeight;
    private int mScreenWidth;

    public AbsPopupWindow(Context paramContext) {
        super(paramContext);
        mRect = new Rect();
        mPopupX = 0;
        mActionItems = new ArrayList<ActionItem>();
        mGravity = 0;
        this.mContext = paramContext;
        initializeDefault();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // -2 is WRAP_CONTENT for both dimensions.
        setWidth(-2);
        setHeight(-2);
        WindowManager wm = (WindowManager) mContext.getSystemService(android.content.Context.WINDOW_SERVICE);
        // Screen size is read once here and not updated after rotation.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();

    }

    private void initAnchorView(View paramView) {
        View localView = getContentView();
        if (localView == null)
            throw new IllegalStateException(
                "You need to set the content view using the setContentView method");
        // A non-null transparent background lets outside touches and the back key dismiss the
        // popup on older platform releases.
        setBackgroundDrawable(new ColorDrawable(0));
        int[] location = this.mLocation;
        paramView.getLocationOnScreen(location);
        this.mRect.set(location[0], location[1], location[0] + paramView.getWidth(),
            location[1] + paramView.getHeight());
        if (this.mIsDirty) {
            clearActionItems();
            populateActionItems(this.mActionItems);
        }
        onMeasureAndLayout(this.mRect, localView);
        // The flag is only ever set, never cleared, so this check passes for every show after the
        // first successful one.
        if ((0x2 & this.mPrivateFlags) != 2)
            throw new IllegalStateException(
                "onMeasureAndLayout() did not set the widget specification by calling setWidgetSpecs()");
        showArrow();
        prepareAnimationStyle();
        onShow();
    }

    private void initializeDefault() {
        this.mDismissOnClick = true;
        this.mArrowOffsetY = 5;
    }

    /**
     * Uses the stored gravity and the y from setWidgetSpecs. This goes through the public
     * override, which runs initAnchorView again.
     */
    private void showAtLocation(View paramView, int paramInt) {
        showAtLocation(paramView, this.mGravity, paramInt, this.mPopupY);
    }

    /**
     * Null items are ignored. Adding marks the list dirty so the next show repopulates it.
     */
    public void addActionItem(ActionItem paramActionItem) {
        if (paramActionItem != null) {
            this.mActionItems.add(paramActionItem);
            this.mIsDirty = true;
        }
    }

    protected void clearActionItems() {
        if (!this.mActionItems.isEmpty())
            onClearActionItems();
    }

    public void clearAllActionItems() {
        if (!this.mActionItems.isEmpty()) {
            this.mActionItems.clear();
            this.mIsDirty = true;
        }
    }

    @Override
    public void dismiss() {
        onDismiss();
        super.dismiss();
    }

    protected View findViewById(int paramInt) {
        return getContentView().findViewById(paramInt);
    }

    public int getArrowOffsetY() {
        return this.mArrowOffsetY;
    }

    protected Context getContext() {
        return this.mContext;
    }

    public boolean getDismissOnClick() {
        return this.mDismissOnClick;
    }

    protected OnActionItemClickListener getOnActionItemClickListener() {
        return this.mOnActionItemClickListener;
    }

    protected int getScreenHeight() {
        return this.mScreenHeight;
    }

    protected int getScreenWidth() {
        return this.mScreenWidth;
    }

    protected void onClearActionItems() {
    }

    protected abstract void onDismiss();

    protected abstract void onMeasureAndLayout(Rect paramRect, View paramView);

    protected abstract void onShow();

    protected abstract void populateActionItems(ArrayList<ActionItem> actionitem);

    protected abstract void prepareAnimationStyle();

    public void setArrowOffsetY(int paramInt) {
        this.mArrowOffsetY = paramInt;
    }

    public void setContentView(int paramInt) {
        setContentView(LayoutInflater.from(this.mContext).inflate(paramInt, null));
    }

    protected void setDirty(boolean paramBoolean) {
        this.mIsDirty = paramBoolean;
    }

    public void setDismissOnClick(boolean paramBoolean) {
        this.mDismissOnClick = paramBoolean;
    }

    public void setGravity(int paramInt) {
        this.mGravity = paramInt;
    }

    public void setOnActionItemClickListener(
            OnActionItemClickListener paramOnActionItemClickListener) {
        this.mOnActionItemClickListener = paramOnActionItemClickListener;
    }

    /**
     * Must be called from onMeasureAndLayout, or initAnchorView throws.
     */
    protected void setWidgetSpecs(int paramInt, boolean isOnTop) {
        this.mPopupY = paramInt;
        this.mIsOnTop = isOnTop;
        this.mPrivateFlags = (0x2 | this.mPrivateFlags);
    }

    protected void setWidgetSpecsX(int popupX) {
        mPopupX = popupX;
    }

    /**
     * x comes from setWidgetSpecsX, defaulting to 0.
     */
    public void show(View paramView) {
        initAnchorView(paramView);
        showAtLocation(paramView, this.mPopupX);
    }

    /**
     * paramInt overrides the x from setWidgetSpecsX.
     */
    public void show(View paramView, int paramInt) {
        initAnchorView(paramView);
        showAtLocation(paramView, paramInt);
    }

    protected abstract void showArrow();

    @Override
    public void showAsDropDown(View paramView) {
        initAnchorView(paramView);
        super.showAsDropDown(paramView);
    }

    @Override
    public void showAsDropDown(View paramView, int paramInt1, int paramInt2) {
        initAnchorView(paramView);
        super.showAsDropDown(paramView, paramInt1, paramInt2);
    }

    @Override
    public void showAtLocation(View paramView, int paramInt1, int paramInt2, int paramInt3) {
        initAnchorView(paramView);
        super.showAtLocation(paramView, paramInt1, paramInt2, paramInt3);
    }

    public static abstract interface OnActionItemClickListener {
        public abstract void onActionItemClicked(AbsPopupWindow paramAbsPopupWindow, int paramInt);
    }
}
