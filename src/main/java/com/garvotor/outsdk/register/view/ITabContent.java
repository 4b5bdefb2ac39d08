/*
 * Contract for a tab's content: it supplies its view and initializes or clears its state.
 */
package com.garvotor.outsdk.register.view;

import android.view.View;

public interface ITabContent {
	/**
	 * 获取当前的TabView
	 */
	public View getView();
	/**
	 * 初始化Tab状态
	 */
	public void initStates();
	/**
	 * 清除Tab状态
	 */
	public void clearStates();
}
