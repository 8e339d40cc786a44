/*
 * WebView subclass that holds one WebViewLoadListener, set and read through the two accessors.
 * Nothing in this class calls the listener, so its callbacks run only where other code invokes
 * them.
 */
package com.fenraren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LoadWebView extends WebView {
	 public LoadWebView(Context context) {
		 super(context);
	 }

	 public LoadWebView(Context context, AttributeSet attrs) {
		 super(context, attrs);
	 }

	 public interface WebViewLoadListener {
		 public void shouldOverrideUrlLoading(LoadWebView view, String overridUrl);

		 public void PageFinish(LoadWebView view,String loadUrl);
		 
		 public void onPageStarted(WebView view,String loadUrl,Bitmap binFacicon);
	 }
	 
	 private WebViewLoadListener onLoadingListener;
	 
	 public void setOnShouldOverrideUrlLoadingListener(WebViewLoadListener olistener) {
		 onLoadingListener = olistener;
	 }
	 
	 public WebViewLoadListener GetShouldOverrideUrlLoadingListener(){
		 return onLoadingListener;
	 }
}
