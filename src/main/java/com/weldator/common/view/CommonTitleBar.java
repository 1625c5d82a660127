/*
 * A title bar view that inflates title_bar_layout into itself, then styles a left back-button text
 * and a title from XML attributes, with sp-based default sizes. Sizes are kept in pixels and
 * applied with COMPLEX_UNIT_PX, so values from the attributes and from the setters are raw pixels.
 * The back button is hidden when no left text is declared and is shown once a click listener is
 * set.
 */
package com.weldator.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.common.R;

/**
 * title 布局
 */
public class CommonTitleBar extends RelativeLayout {
	private ColorStateList leftTextColor;
	private float leftTextSize;
	private float titleTextSize;
	private String titleText;
	private String leftText;
	private String subText;

	private LinearLayout backButton;
	private RelativeLayout titleBarContainer;
	private LayoutInflater inflater;
	private View rootView;
	private TextView leftTextView;
	private TextView titleTextView;
	private Context context;

	public CommonTitleBar(Context context) {
		this(context, null, 0);
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is stored before toSpPixels is called below, because that method reads the display
		// metrics through this field.
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.title_bar_layout, this, true);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CommonTitleBarAttr);
		leftTextColor = array.getColorStateList(2);
		// When no color is declared, the left text uses the setting_blue_style color state list,
		// whose color can change with states such as pressed.
		if(leftTextColor == null){
			leftTextColor = getResources().getColorStateList(R.color.setting_blue_style);
		}
		// Attribute dimensions come back as whole pixels; the sp defaults are used only when an
		// attribute is missing.
		leftTextSize = array.getDimensionPixelSize(3, toSpPixels(15));
		titleTextSize = array.getDimensionPixelSize(6, toSpPixels(18));
		leftText = array.getString(0);
		titleText = array.getString(4);
		subText = array.getString(1);
		array.recycle();	
		backButton = (LinearLayout) rootView.findViewById(R.id.back_btn);
		leftTextView = (TextView) rootView.findViewById(R.id.back_text);
		titleTextView = (TextView) rootView.findViewById(R.id.title_text_text);
		titleBarContainer = (RelativeLayout) rootView.findViewById(R.id.title_bar_nat);
		// A missing left text hides the whole back button, but setOnLeftClickListener shows it
		// again even when no text was set.
		if(leftText == null){
			backButton.setVisibility(View.GONE);
		}
		leftTextView.setText(leftText);
		leftTextView.setTextColor(leftTextColor);
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
		titleTextView.setText(titleText);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
	}
	
	private int toSpPixels(int size){
		// applyDimension multiplies by the display's scaled density, which includes the user's
		// font scale, and the cast drops the fraction: 18sp at 1.5 gives 27 pixels.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
	}
	
	public void setOnLeftClickListener(View.OnClickListener onClicklistener) {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(onClicklistener);
	}
	
	public void setLeftText(String leftText){
		leftTextView.setText(leftText);
	}
	
	public void setLeftText(int resId){
		leftTextView.setText(resId);
	}
	
	public void setLeftTextColor(int color){
		leftTextView.setTextColor(color);
	}
	
	public void setLeftTextSize(float size){
		// The size is in raw pixels, as in the constructor, so callers must convert sp values
		// first.
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public RelativeLayout getTitleBarNat(){
		// Returns the title_bar_nat container from the inflated layout, not this view itself.
		return this.titleBarContainer;
	}
	
	public void setTitleText(String title){
		titleTextView.setText(title);
	}
	
	public void setTitleText(int resId){
		titleTextView.setText(resId);
	}
	
	public void setTitleColor(int color){
		titleTextView.setTextColor(color);
	}
	
	public void setTitleSize(float size){
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
