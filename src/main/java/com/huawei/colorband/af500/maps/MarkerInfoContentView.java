/*
 * Builds a LinearLayout for map marker info by inflating a layout into itself and caching its
 * title, subtitle and icon views. Both constructors run init, so the cached views exist before any
 * setter or the newEditView factory uses them; the factory then sets the edit icon and the text.
 */
package com.huawei.colorband.af500.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.colorband.af500.R;

public class MarkerInfoContentView extends LinearLayout {
	private ImageView mIcon;

	private TextView mSubtitle;

	private TextView mTitle;

	public MarkerInfoContentView(Context context) {
		this(context, null);
	}

	public MarkerInfoContentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// Passing this with true attaches the inflated children directly to this layout, which is
		// what lets the findViewById calls below find them.
		factory.inflate(R.layout.map_marker_infor_contentl, this, true);

		mTitle = (TextView) findViewById(R.id.m_title);
		mSubtitle = (TextView) findViewById(R.id.m_subtitle);
		mIcon = (ImageView) findViewById(R.id.m_icon);
	}

	/**
	 * Creates a view with the edit icon; the subtitle is hidden when null.
	 */
	public static MarkerInfoContentView newEditView(Context context,
			String title, String subtitle) {
		MarkerInfoContentView markerInfoContentView = new MarkerInfoContentView(
				context);
		markerInfoContentView.mIcon.setImageResource(R.drawable.m_content_edit);
		markerInfoContentView.mTitle.setText(title);

		if (subtitle != null) {
			markerInfoContentView.mSubtitle.setText(subtitle);
		} else {
			markerInfoContentView.mSubtitle.setVisibility(GONE);
		}

		return markerInfoContentView;
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
	}

	/**
	 * Visibility is left unchanged here, so a subtitle hidden by newEditView stays GONE even after
	 * new text is set.
	 */
	public void setSubTitle(CharSequence subTitle) {
		mSubtitle.setText(subTitle);
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}
}
