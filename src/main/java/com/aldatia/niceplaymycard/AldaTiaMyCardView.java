package com.aldatia.niceplaymycard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class AldaTiaMyCardView extends RelativeLayout {
	public WebView webView;
	public ImageButton imageButton;

	@SuppressLint("SetJavaScriptEnabled")
	public AldaTiaMyCardView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);

		// 儲值頁面
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 關閉按鈕
		imageButton = new ImageButton(context);
		imageButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(imageButton, lp);
	}
}
