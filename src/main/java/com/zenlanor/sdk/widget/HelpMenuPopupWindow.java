/*
 * Popup listing rows of icon and title built from two parallel lists. Taps go straight to the
 * AdapterView listener passed in, not through action items. The constructor inflates the layout
 * and sets it as content, which the base class requires before any show. onMeasureAndLayout places
 * the popup below and to the left of the anchor, and the other hooks do nothing.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

import java.util.ArrayList;

public class HelpMenuPopupWindow extends AbsPopupWindow {

    private Context mContext;
    private ListView mListView;
    private ArrayList<String> mTitles;
    private ArrayList<Integer> mIcons;
    private AdapterView.OnItemClickListener mListener;

    public HelpMenuPopupWindow(Context context, ArrayList<String> titles,
                               ArrayList<Integer> icons, AdapterView.OnItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.mTitles = titles;
        this.mIcons = icons;
        this.mListener = listener;
        // initView must run before initListView, because the list view is found in the inflated
        // layout.
        initView();
        initListView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
            ResourceIds.layout.helpMenuPopup, null);
        mListView = (ListView) view.findViewById(ResourceIds.id.helpMenuList);
        setContentView(view);
    }

    private void initListView() {
        mListView.setAdapter(new MyAdapter());
        mListView.setOnItemClickListener(mListener);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows mTitles, so mIcons needs at least as many entries.
            return mTitles.size();
        }

        @Override
        public String getItem(int position) {
            return mTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse the views kept in their Holder tag instead of inflating again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                    ResourceIds.layout.helpMenuItem, null);
                holder.name = (TextView) convertView.findViewById(ResourceIds.id.helpMenuItemName);
                holder.icon = (ImageView) convertView.findViewById(ResourceIds.id.helpMenuItemIcon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(mTitles.get(position));
            // Icons are applied as the view background, not as its image source.
            holder.icon.setBackgroundResource(mIcons.get(position));
            return convertView;
        }

    }

    class Holder {
        TextView name;
        ImageView icon;
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
        // Trace: take an anchor with bottom 400 and left 300, with DeviceInfo.dipToPx giving 10
        // for 5 and 120 for 60. The popup is then placed at y 390 and x 180.
        setWidgetSpecs(anchorRect.bottom - DeviceInfo.dipToPx(mContext, 5.0F),
            false);
        setWidgetSpecsX(anchorRect.left - DeviceInfo.dipToPx(mContext, 60.0F));
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void populateActionItems(ArrayList<ActionItem> actionitem) {
    }

    @Override
    protected void prepareAnimationStyle() {
    }

    @Override
    protected void showArrow() {
    }

}
