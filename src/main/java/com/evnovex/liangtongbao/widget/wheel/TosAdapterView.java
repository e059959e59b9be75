/*
 * Abstract AdapterView base for the wheel widgets that keeps its own OnItemSelectedListener.
 * Subclasses report changes through fireOnSelected or fireOnNothingSelected, and each passes the
 * event on only when a listener is set.
 */
package com.evnovex.liangtongbao.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 滚轮控件的基类：在AdapterView的基础上提供自己的选中监听
 *
 */
public abstract class TosAdapterView<T extends Adapter> extends AdapterView<T> {

	/** 选中项改变的监听 */
	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置选中项改变的监听
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		// This method shares its name with AdapterView's, but it takes this class's own listener
		// type, so it overloads rather than overrides. A listener set through the AdapterView
		// version is never called by the fire methods.
		mOnItemSelectedListener = listener;
	}

	/**
	 * 通知监听：选中了第position项
	 */
	protected void fireOnSelected(View view, int position, long id) {
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, view, position, id);
		}
	}

	/**
	 * 通知监听：没有选中项
	 */
	protected void fireOnNothingSelected() {
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}

	/**
	 * 选中项改变的监听
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}
}
