/*
 * Holds an error message, an int named viewBottom and a View together in public mutable fields,
 * all set by the single constructor.
 */
package com.dortevia.dortevia.util;

import android.view.View;

public class ViewInfo {
	public String errorMsg;
	public int viewBottom;
	public View mView;

	public ViewInfo(String errorMsg, int viewBottom, View mView) {
		this.errorMsg = errorMsg;
		this.viewBottom = viewBottom;
		this.mView = mView;
	}
}
