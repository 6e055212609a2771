/*
 * Base screen that shows a URL in a WebView. onCreate reads the URL from the arguments and
 * onCreateView finds the WebView. onResume configures the view and loads mUrl unless the bridge is
 * clearing the back stack, so subclasses can replace mUrl between onCreate and onResume. The
 * WebViewClient hides the progress dialog when a page finishes or fails, and reports failures to
 * the bridge.
 */
package com.bellarix.corseraeventi.fragment;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellarix.corseraeventi.R;

public class WebViewFragment extends BaseCentralFragment {
	public final static String TAG = WebViewFragment.class.getSimpleName();
	
	protected WebView mWebView;
	protected String mUrl;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null for every instance, subclasses included, since their
		// super.onCreate calls reach this line.
		mUrl = getArguments().getString("bundle_key_url_to_view");
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_webview, container, false);
		mWebView = (WebView) mContentView.findViewById(R.id.webView_msite_container);
		return mContentView;
	}
		
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onResume() {
		super.onResume();
		if (!mBridge.isClearingBackStack()) {
			// This runs on every resume, so the client is set again and the page is reloaded each
			// time the fragment returns to the foreground.
			setupWebView(mUrl);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(String url) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
				hideProgressDialog();
				mHandler.post(new Runnable() {		
					@Override
					public void run() {
						mBridge.notifyWebViewError(failingUrl);
					}
				});
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error, so that page is not shown.
				handler.cancel();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgressDialog();
				mWebView.requestFocus(View.FOCUS_DOWN);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
				Log.v(TAG, "new mainUrl to be loaded in webview: "+url);
				// URLs with this prefix are not loaded; they are posted to the bridge's
				// auth-response method. Every other URL is loaded in the same WebView. Returning
				// true tells the WebView that this method handled the navigation.
				if (url.startsWith("oauth://t4jsample")) {
					mHandler.post(new Runnable(){
						public void run() {
							mBridge.sendBackTwitterAuthResponse(url);
						}
					});
				}
				else {
					webView.loadUrl(url);
				}
				return true;
			}
		});
		// A null URL leaves the WebView empty, and no page callback fires to hide the progress
		// dialog.
		if (url != null) { 
			mWebView.loadUrl(url);
		}
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
}
