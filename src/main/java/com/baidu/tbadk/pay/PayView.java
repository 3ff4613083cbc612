/*
 * Builds PayActivity's view tree in code: a FrameLayout holding a centered ProgressBar that starts
 * hidden. The constructor installs the tree with setContentView, so creating a PayView is enough
 * to show it.
 */
package com.baidu.tbadk.pay;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * PayActivity 的界面：透明背景上的一个等待进度，随皮肤切换日间或夜间底色。
 */
class PayView {

	final FrameLayout root;
	final ProgressBar progressBar;

	PayView(PayActivity activity) {
		root = new FrameLayout(activity);
		progressBar = new ProgressBar(activity);
		progressBar.setVisibility(View.GONE);
		root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		activity.setContentView(root);
	}

	void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 1 为夜间模式：加深底色
	 */
	void onChangeSkinType(int skinType) {
		// Any skin value other than 1 gives a transparent background; night mode uses black at
		// alpha 128 of 255, about half opacity.
		root.setBackgroundColor(skinType == 1 ? Color.argb(128, 0, 0, 0) : Color.TRANSPARENT);
	}
}
