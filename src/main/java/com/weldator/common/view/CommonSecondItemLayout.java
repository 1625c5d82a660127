/*
 * A second-level settings row that inflates second_settings_item into itself and fills its title
 * and subtitle from XML attributes. It shows an optional new badge and an optional toggle switch,
 * and uses the switch as its Checkable state. Text setters change the labels after inflation.
 * Switch changes are passed on to one SecondItemCheckedListener, which gets only the row and must
 * call isChecked to learn the new state.
 */
package com.weldator.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldator.common.R;

/**
 * 二级设置项布局
 */
public class CommonSecondItemLayout extends LinearLayout implements Checkable,
		CompoundButton.OnCheckedChangeListener {
	private SecondItemCheckedListener listener;
	private TextView titleView;
	private ImageView newTagView;
	private TextView subtitleView;
	private ToggleButton switchButton;

	public CommonSecondItemLayout(Context context) {
		this(context, null);
	}

	public CommonSecondItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 解析属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CommonSecondItemLayout, 0, 0);
		String title = ta.getString(0);// 得到定义在styleable中索引为0的值
		String subTitle = ta.getString(1);// 得到定义在styleable中索引为1的值
		boolean isNew = ta.getBoolean(2, false);// 得到定义在styleable中索引为2的值
		boolean isSwitch = ta.getBoolean(3, false);// 得到定义在styleable中索引为3的值
		// All values are read before recycle, because the TypedArray must not be used after it is
		// recycled.
		ta.recycle();
		// 加载布局
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated content becomes this row's children, which
		// the lookups below search.
		View v = factory.inflate(R.layout.second_settings_item, this, true);
		titleView = (TextView) v.findViewById(R.id.second_settings_item_title);
		subtitleView = (TextView) v
				.findViewById(R.id.second_settings_item_subtitle);
		newTagView = (ImageView) v
				.findViewById(R.id.second_settings_item_img_new);
		switchButton = (ToggleButton) v
				.findViewById(R.id.second_settings_item_switch);
		switchButton.setOnCheckedChangeListener(this);
		if (title != null) {
			titleView.setText(title);
		}
		// setSubTitleText only changes the text, so a row declared without a subtitle keeps its
		// subtitle GONE.
		if (subTitle != null) {
			subtitleView.setText(subTitle);
			subtitleView.setVisibility(View.VISIBLE);
		} else {
			subtitleView.setVisibility(View.GONE);
		}
		// The new badge and the switch are only made visible here; when they are not flagged, they
		// keep the visibility the layout gives them.
		if (isNew) {
			newTagView.setVisibility(View.VISIBLE);
		}
		if (isSwitch) {
			switchButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题的颜色
	 * 
	 * @param color
	 */
	public void setTitleTextColer(int color) {
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	/**
	 * 设置副标题的颜色
	 * 
	 * @param color
	 */
	public void setSubTitleColer(int color) {
		if (subtitleView != null) {
			subtitleView.setTextColor(color);
		}
	}

	public void setSubTitleText(String text) {

		if (subtitleView != null)
			subtitleView.setText(text);
	}

	public void setTitleText(String text) {
		if (titleView != null)
			titleView.setText(text);
	}

	/**
	 * 设置是否显示new标签
	 * 
	 * @param visibility
	 */
	public void setNewTagVisible(int visibility) {
		// Takes a View visibility constant such as View.GONE, not a boolean.
		if (newTagView != null) {
			newTagView.setVisibility(visibility);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		if (switchButton != null) {
			switchButton.setChecked(checked);
		}
	}

	@Override
	public boolean isChecked() {
		if (switchButton != null) {
			return switchButton.isChecked();
		}
		return false;
	}

	/**
	 * ToggleButton状态由开到关或者由关到开,切换状态
	 */
	@Override
	public void toggle() {
		if (switchButton != null) {
			switchButton.toggle();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// No state is passed; the button's checked state is already updated when this runs, so the
		// listener's isChecked call on the row returns the new value.
		if (listener != null) {
			listener.onItemChecked(this);
		}
	}

	/**
	 * Holds a single listener; a later call replaces it, and null turns the callbacks off.
	 */
	public void setOnCheckedChangeListener(SecondItemCheckedListener listener) {
		this.listener = listener;
	}

	public interface SecondItemCheckedListener {
		public void onItemChecked(CommonSecondItemLayout v);
	}
}
