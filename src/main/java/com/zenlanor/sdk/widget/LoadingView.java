/*
 * A LinearLayout holding an image and a line of text from an inflated layout. Showing it starts an
 * animation on the image, and hiding it clears that animation.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.sdk.util.ResourceIds;

public class LoadingView extends LinearLayout {

	private ImageView mImage;
	private TextView mText;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int id = ResourceIds.layout.loadingView;
		final LayoutInflater inflater = LayoutInflater.from(context);
		// With this as the root, the layout's views are attached here and the returned view is
		// this, so the lookups search the inflated children.
		View layout = inflater.inflate(id, this);
		mImage = (ImageView) layout.findViewById(ResourceIds.id.loadingImage);
		mText = (TextView) layout.findViewById(ResourceIds.id.loadingText);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			int id = ResourceIds.anim.loadingAnim;
			// An id of 0 is not a valid resource, so no animation is started.
			if (id != 0) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), id);
				mImage.startAnimation(animation);
			}
		} else {
			mImage.clearAnimation();
		}
	}

}
