/*
 * A settings row view that inflates its own layout into itself and sets up a title, icon,
 * subtitle, prime badge and toggle switch from XML attributes. The row works as a Checkable by
 * handing its checked state to the inner ToggleButton. Every switch change, whether it comes from
 * a tap, setChecked or toggle, is passed on to one ItemCheckedListener together with the new
 * state.
 */
package com.weldator.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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

public class CommonItemLayout extends LinearLayout implements Checkable,
		CompoundButton.OnCheckedChangeListener {
	private ItemCheckedListener listener;
	private TextView titleView;
	private ImageView primeImage;
	private TextView subtitleView;
	private ImageView icon;
	private ToggleButton switchButton;

	public CommonItemLayout(Context context) {
		this(context, null);
	}

	public CommonItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 解析属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CommonItemLayout, 0, 0);
		String title = ta.getString(0);// 得到定义在styleable中索引为0的值
		String subTitle = ta.getString(2);// 得到定义在styleable中索引为2的值
		Drawable src = ta.getDrawable(1);// 得到定义在styleable中索引为1的值
		boolean isPrime = ta.getBoolean(3, false);// 得到定义在styleable中索引为3的值
		boolean isSwitch = ta.getBoolean(4, false);// 得到定义在styleable中索引为4的值
		// All values are read before recycle, because the TypedArray must not be used after it is
		// recycled.
		ta.recycle();
		// 加载布局
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated settings_item content becomes this row's
		// children, so the findViewById calls below search that content.
		View v = factory.inflate(R.layout.settings_item, this, true);
		icon = (ImageView) v.findViewById(R.id.settings_item_image);
		titleView = (TextView) v.findViewById(R.id.settings_item_title);
		subtitleView = (TextView) v.findViewById(R.id.settings_item_subtitle);
		primeImage = (ImageView) v.findViewById(R.id.prime_image);
		switchButton = (ToggleButton) v.findViewById(R.id.settings_item_switch);
		// The listener is registered before any state change, so changes made later through this
		// row reach the listener.
		switchButton.setOnCheckedChangeListener(this);
		if (title != null) {
			titleView.setText(title);
		}
		if (src != null) {
			icon.setImageDrawable(src);
		}
		// A missing subtitle is set to GONE so it takes no space. The prime badge and the switch
		// are only made visible when flagged; otherwise they keep the visibility the layout gives
		// them.
		if (subTitle != null) {
			subtitleView.setText(subTitle);
			subtitleView.setVisibility(View.VISIBLE);
		} else {
			subtitleView.setVisibility(View.GONE);
		}
		if (isPrime) {
			primeImage.setVisibility(View.VISIBLE);
		}
		if (isSwitch) {
			switchButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题颜色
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

	/**
	 * 设置是否显示prime标签
	 * 
	 * @param visibility
	 */
	public void setPrimeVisible(int visibility) {
		// Takes a View visibility constant such as View.GONE, not a boolean.
		if (primeImage != null) {
			primeImage.setVisibility(visibility);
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
		// Reports this row, not the inner button, together with the switch's new state.
		if (listener != null) {
			listener.onItemChecked(this, isChecked);
		}
	}

	/**
	 * Only one listener is kept; a new call replaces the old one, and null stops the callbacks.
	 */
	public void setOnCheckedChangeListener(ItemCheckedListener listener) {
		this.listener = listener;
	}

	/**
	 * 状态改变时回调
	 */
	public interface ItemCheckedListener {
		public void onItemChecked(CommonItemLayout v, boolean isChecked);
	}
}
