/*
 * Title-bar base activity: each time content is set, onContentChanged finds the back image, title
 * text and right image by resource id. It throws if any of the three is missing. It then wires
 * their clicks to the overridable onBackClicked and onRightClicked hooks and hides the right
 * image. By default, back finishes the activity and the right hook does nothing. onCreate sets the
 * context field to the activity itself for subclasses to use.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.sdk.util.ResourceIds;

public class BaseCommonTitleFragmentActivity extends BaseSDKWorkerFragmentActivity {
	protected Context context;
	private ImageView backImage;
	private TextView titleText;
	private ImageView rightImage;
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackClicked(v);
		}
	};
	
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRightClicked(v);
		}
	};
	
	/**
	 * INVISIBLE keeps the image's layout space, so hiding it does not shift the title or back
	 * image.
	 */
	protected void setRightImageVisible(boolean visible) {
        if (visible) {
        	rightImage.setVisibility(View.VISIBLE);
        } else {
        	rightImage.setVisibility(View.INVISIBLE);
        }
    }
	
	protected void onRightClicked(View view) {
	}
	
	protected void onBackClicked(View view) {
		finish();
	}
	
	/**
	 * This null check only matters before content is set, because onContentChanged throws when the
	 * title view is absent.
	 */
	protected void setTitleText(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}
	
	protected void setTitleRes(int id) {
		if (titleText != null) {
			titleText.setText(id);
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// onContentChanged runs after every setContentView, so these lookups are repeated for each
		// new layout.
		backImage = (ImageView) findViewById(ResourceIds.id.cy_layer_back_image);
		titleText = (TextView) findViewById(ResourceIds.id.cy_layer_title_text);
		rightImage = (ImageView) findViewById(ResourceIds.id.cy_layer_right_image);

		if (backImage == null) {
			throw new IllegalArgumentException("can not find R.id.cy_layer_back_image.");
        }
		
		if (titleText == null) {
			throw new IllegalArgumentException("can not find R.id.cy_layer_title_text.");
        }
		
		if (rightImage == null) {
			throw new IllegalArgumentException("can not find R.id.cy_layer_right_image.");
        }
		
		backImage.setOnClickListener(backClickListener);
		rightImage.setOnClickListener(rightClickListener);
		// A subclass that wants the right image shown must call setRightImageVisible(true) after
		// super.onContentChanged, since this line hides it.
		setRightImageVisible(false);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
	}
	
    @Override
    protected void onDestroy() {
         super.onDestroy();
         hideSoftInput(this);
    }
}
