/*
 * Base for popups shown next to an anchor view. Every show path first runs initAnchorView, which
 * records the anchor's screen rectangle and rebuilds action items when they have changed. It then
 * calls the subclass hooks onMeasureAndLayout, showArrow, prepareAnimationStyle and onShow, in
 * that order. onMeasureAndLayout must call setWidgetSpecs, whose y value, together with the
 * gravity set here, positions the popup for show. dismiss runs onDismiss before the framework
 * dismiss, and a content view must be set before showing.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;

public abstract class AbsPopupWindow extends PopupWindow {

    /**
     * Bit in mPrivateFlags set by setWidgetSpecs. It is never cleared here, so after the first
     * call, later shows pass the check even if setWidgetSpecs is not called again.
     */
    private static final int MEASURE_AND_LAYOUT_DONE = 0x002;
    private int mArrowOffsetY;
    private ArrayList<ActionItem> mActionItems;
    private Context mContext;
    private boolean mDismissOnClick;
    private int mGravity;
    /**
     * Set when action items are added or cleared. initAnchorView does not reset it, so subclasses
     * clear it through setDirty.
     */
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
    /**
     * Read once from the default display in the constructor.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    public AbsPopupWindow(Context context) {
        super(context);
        mRect = new Rect();
        mPopupX = 0;
        mActionItems = new ArrayList<ActionItem>();
        mGravity = 0;
        this.mContext = context;
        // Defaults are dismiss on click, arrow offset 5, gravity 0 and x 0. The popup is focusable
        // and accepts outside touches.
        initializeDefault();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) mContext.getSystemService(android.content.Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();

    }

    private void initAnchorView(View anchor) {
        View contentView = getContentView();
        if (contentView == null)
            throw new IllegalStateException(
                "You need to set the content view using the setContentView method");
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = this.mLocation;
        anchor.getLocationOnScreen(location);
        // An anchor at (100, 200) with size 50 x 30 gives the rectangle (100, 200, 150, 230),
        // which is passed to onMeasureAndLayout.
        this.mRect.set(location[0], location[1], location[0] + anchor.getWidth(),
            location[1] + anchor.getHeight());
        if (this.mIsDirty) {
            // Existing item views are cleared through onClearActionItems, then the subclass
            // rebuilds them from the list.
            clearActionItems();
            populateActionItems(this.mActionItems);
        }
        onMeasureAndLayout(this.mRect, contentView);
        if ((MEASURE_AND_LAYOUT_DONE & this.mPrivateFlags) != MEASURE_AND_LAYOUT_DONE)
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

    private void showAtLocation(View anchor, int x) {
        // This calls the public override below, so show() runs initAnchorView, and with it every
        // hook, a second time before the framework shows the popup.
        showAtLocation(anchor, this.mGravity, x, this.mPopupY);
    }

    public void addActionItem(ActionItem item) {
        if (item != null) {
            this.mActionItems.add(item);
            this.mIsDirty = true;
        }
    }

    protected void clearActionItems() {
        // Only the hook runs; the item list itself is kept for populateActionItems.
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

    protected View findViewById(int id) {
        return getContentView().findViewById(id);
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

    protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

    protected abstract void onShow();

    protected abstract void populateActionItems(ArrayList<ActionItem> actionitem);

    protected abstract void prepareAnimationStyle();

    public void setArrowOffsetY(int offsetY) {
        this.mArrowOffsetY = offsetY;
    }

    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(this.mContext).inflate(layoutResId, null));
    }

    protected void setDirty(boolean dirty) {
        this.mIsDirty = dirty;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.mDismissOnClick = dismissOnClick;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    public void setOnActionItemClickListener(
            OnActionItemClickListener listener) {
        this.mOnActionItemClickListener = listener;
    }

    protected void setWidgetSpecs(int popupY, boolean isOnTop) {
        this.mPopupY = popupY;
        this.mIsOnTop = isOnTop;
        this.mPrivateFlags = (MEASURE_AND_LAYOUT_DONE | this.mPrivateFlags);
    }

    protected void setWidgetSpecsX(int popupX) {
        mPopupX = popupX;
    }

    public void show(View anchor) {
        initAnchorView(anchor);
        // x comes from setWidgetSpecsX and is 0 if that was never called.
        showAtLocation(anchor, this.mPopupX);
    }

    /**
     * x overrides the x from setWidgetSpecsX.
     */
    public void show(View anchor, int x) {
        initAnchorView(anchor);
        showAtLocation(anchor, x);
    }

    protected abstract void showArrow();

    @Override
    public void showAsDropDown(View anchor) {
        initAnchorView(anchor);
        // The framework places a drop-down below the anchor, so the y from setWidgetSpecs is not
        // used on this path.
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        initAnchorView(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View anchor, int gravity, int x, int y) {
        initAnchorView(anchor);
        super.showAtLocation(anchor, gravity, x, y);
    }

    public static abstract interface OnActionItemClickListener {
        public abstract void onActionItemClicked(AbsPopupWindow popup, int position);
    }
}
