/*
 * A LinearLayout that reserves the height of the system status bar, read from the platform's
 * status_bar_height dimen. It either uses that height as its own top padding (use_type 1, the
 * default) or as its fixed measured height (use_type 0). Every constructor calls init before
 * layout, so onMeasure always sees the final type and height.
 */
package core.library.com.Utils.ImmersionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import core.library.com.R;

public class StatusBarHeightView extends LinearLayout {
	private int statusBarHeight ;
	private int type = 1; //0 =view模式 ; 1 = padding模式
	public StatusBarHeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	public StatusBarHeightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * The extra type argument is never read; type still comes from the use_type attribute, or
	 * defaults to 1.
	 */
	public StatusBarHeightView(Context context, AttributeSet attrs, int defStyle, int type) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	private void init(AttributeSet attrs) {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");//获取文件资源状态栏高度

		// Below API 19, and also when the dimen is missing (resourceId 0), statusBarHeight stays
		// 0, so neither mode reserves any space.
		if (Build.VERSION.SDK_INT >= 19) {
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);//获取文件资源状态栏高度
			}
		}else {
			statusBarHeight = 0;
		}
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
			type = typedArray.getInt(R.styleable.StatusBarHeightView_use_type, 1);
			typedArray.recycle();
		}
		if (type == 1) {
			 // Overwrites any top padding set in XML, while keeping the left, right and bottom
			 // padding.
			 setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (type == 0) {
			// In view mode the height is exactly statusBarHeight, whatever heightMeasureSpec asks
			// for. super.onMeasure is skipped, so the children are not measured.
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),statusBarHeight);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
