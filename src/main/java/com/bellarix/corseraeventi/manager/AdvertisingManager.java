/*
 * Loads an advertising page into a caller's WebView, reads the ad's size, display time and
 * clickability from script variables on that page, then grows the view to show the ad and later
 * collapses it, reporting the outcome to a listener. A caller builds an AdvData with one of the
 * prepare methods, fills in its parent view, listener and covered view, then calls showAdv.
 * Control runs from the page load to onPageFinished, which injects a setAll call back into the
 * page, then through AdvJSInterface.setAll and modifyWebViewDimensions to showWebView and
 * hideWebView. These steps share mWebView, mAdvData, mHandler, jsInterface and mIsLoadError, and
 * each showAdv call replaces the view, data and handler.
 */
package com.bellarix.corseraeventi.manager;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.animation.ResizeAnimation;
import com.bellarix.corseraeventi.util.EnvironmentSwitch;
import com.bellarix.corseraeventi.util.Utils;

import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class AdvertisingManager {
	public static final String TAG = AdvertisingManager.class.getSimpleName();
	
	/**
	 * The type code is also the second argument formatted into the ad URL pattern, so these values
	 * are sent in the request.
	 */
	public static final int ADV_TYPE_MINI = 30;
	public static final int ADV_TYPE_FULL = 31;
	public static final int ADV_TYPE_BANNER = 32;
	public static final int ADV_TYPE_INTERSTITIAL = 33;
	
	private Random rand = new Random();
	/**
	 * createAdvUrl adds a random int in [0, 999999999] to this, so the number in the URL lies
	 * between 1000000000 and 1999999999 and keeps ten digits within int range.
	 */
	private static final int STARTING_VALUE = 1000000000;
	
	private AdvData mAdvData;
	
	/**
	 * Created in initAdv on the calling thread; every view change is posted through it, including
	 * those that start from the page's script callbacks.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	
	private WebView mWebView;
	/** Set when the ad page fails to load: the listener is told onAdvError and the page is not read. */
	private boolean mIsLoadError = false;
	/**
	 * Holds the last values the page reported through setAll; read by showWebView,
	 * modifyWebViewDimensions and the link handling in AdvWebViewClient.
	 */
	private AdvJSInterface jsInterface;
    private static final String JS_INTERFACE_NAME = "ADV";
	
	public interface AdvListener {
		public void onAdvLoaded();
		public void onAdvLoadedGhost();
		public void onAdvError();
	}
	
	private interface ShowAndHideListener {
		public void onShown();
	}
	
	/**
	 * Mini ads are not shown: once the page reports a size, modifyWebViewDimensions collapses the
	 * view at once. Only this type goes through the cookie handling in manageNSCCookie.
	 */
	public AdvData prepareAdvMini(String advUrl) {
		AdvData data = new AdvData(advUrl);
		data.mAdvType = ADV_TYPE_MINI;
		
		return data;
	}
	
	/**
	 * When shown, the covered view is hidden, and it is made visible again on a non-animated hide,
	 * so setViewToCover must be called before showAdv.
	 */
	public AdvData prepareAdvFull(String advUrl) {
		AdvData data = new AdvData(advUrl);
		data.mAdvType = ADV_TYPE_FULL;
		data.mIsShowNeeded = true;
		
		return data;
	}
	
	/**
	 * The parent view is made visible on show and is expected to hold button_closeAdv; hideWebView
	 * hides the parent without a null check, so setParentView must be called first.
	 */
	public AdvData prepareAdvInterstitial(String advUrl) {
		AdvData data = new AdvData(advUrl);
		data.mAdvType = ADV_TYPE_INTERSTITIAL;
		data.mIsShowNeeded = true;
		
		return data;
	}
	
	/**
	 * Banners animate their height: showWebView grows it to the page's height and hideWebView
	 * shrinks it to zero.
	 */
	public AdvData prepareAdvBanner(String advUrl) {
		AdvData data = new AdvData(advUrl);
		data.mAdvType = ADV_TYPE_BANNER;
		data.mIsShowNeeded = true;
		data.mIsAnimationNeeded = true;
		
		return data;
	}
	
	/**
	 * Inner class, so each instance belongs to a manager, which reads its fields directly; the isX
	 * methods are setters for the flags.
	 */
	public class AdvData {
		private String mAdvUrlPattern = "";
		private int mAdvType = -1;
		private boolean mIsAnimationNeeded = false;
		private boolean mIsShowNeeded = false;
		/**
		 * For mini ads, a restart keeps the view GONE while the page loads instead of VISIBLE.
		 */
		private boolean mIsRestarted = false;
		private ViewGroup mParentView = null;
		private AdvListener mListener = null;
		private View mViewToCover;
		
		public AdvData(String advUrlPattern) {
			mAdvUrlPattern = advUrlPattern;
		}
		
		public void isShowNeeded(boolean value) {
			mIsShowNeeded = value;
		}
		
		public void isAppRestarted(boolean value) {
			mIsRestarted = value;
		}
		
		public void isAnimationNeeded(boolean value) {
			mIsAnimationNeeded = value;
		}
		
		public void setParentView(ViewGroup view) {
			mParentView = view;
		}
		
		public void setListener(AdvListener listener) {
			mListener = listener;
		}
		
		public void setViewToCover(View view) {
			mViewToCover = view;
		}
	}

	/**
	 * initAdv must run first because createAdvUrl reads mAdvData. With ads switched off nothing is
	 * loaded and the view is collapsed at once, reported to the listener as a ghost load.
	 */
	public void showAdv(WebView webView, AdvData data) {
		initAdv(webView, data);
		String advUrl = createAdvUrl();
		
		if (EnvironmentSwitch._isAdvEnabled) {
			initWebView();
			manageNSCCookie(advUrl);
			loadWebView(advUrl);
		} 
		else {	
			hideWebView(0, true);
		}
	}

	private void initAdv(WebView webView, AdvData data) {
		mWebView = webView;
		mAdvData = data;
		// Handler() binds to the current thread's Looper, so showAdv has to be called on a thread
		// that has one, normally the UI thread.
		mHandler = new Handler();
	}
	
	private String createAdvUrl() {
		// A pattern with two %d specifiers gets, for example, 1234567890 and then 30 for a mini
		// ad.
		String advUrl = formatAdvString(mAdvData.mAdvUrlPattern, (int)(rand.nextDouble()*1000000000) + STARTING_VALUE, mAdvData.mAdvType);
		Utils.debug(TAG, "ADV URL: " + advUrl);
		
		return advUrl;
	}

	private void initWebView() {
		// The client and the "ADV" interface must be in place before loadUrl so this load's
		// callbacks are caught and the injected window.ADV.setAll call finds its target.
		mWebView.setWebViewClient(new AdvWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
        
        jsInterface = new AdvJSInterface();
        mWebView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        
        CookieManager.getInstance().setAcceptCookie(true);
	}
	
	private void manageNSCCookie(String advUrl) {
		// For mini ads the cookie kept by cleanCookies is written back through a document.cookie
		// script run in the view before showAdv loads the ad URL.
		if (mAdvData.mAdvType == ADV_TYPE_MINI) {
			String NSC_ = cleanCookies(advUrl);
			
			if (mAdvData.mIsRestarted)
				mWebView.setVisibility(View.GONE);
			else
				mWebView.setVisibility(View.VISIBLE);
			
			if (Utils.isNotNullOrEmpty(NSC_)) {
				// Riiniettare il cookie
				mWebView.loadUrl("javascript:document.cookie=\"" + NSC_ + "\"");
			}
		}
	}

	private void loadWebView(String advUrl) {
		mWebView.loadUrl(advUrl);
	}
	
	/**
	 * Reads the cookies for the URL, removes all session cookies and syncs, then returns the first
	 * entry starting with NSC_ plus "; path=/"; for "a=1; NSC_x=2" that is "NSC_x=2; path=/".
	 * Returns "" when there are no cookies, no match or any exception; the removal happens either
	 * way.
	 */
	private String cleanCookies(String url) {
        String cookieString = "";
		try {
            // Salvataggio cookie 
            cookieString = CookieManager.getInstance().getCookie(url);
            Utils.debug(TAG, "cookieString=  " + cookieString);
            
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().sync();
            
            // Ripulisci e ritorna solo il cookie che interessa
            String[] cookieArray = null;
            if (cookieString != null) 
            {
                cookieArray = cookieString.split("; ");
                for(int i=0; i<cookieArray.length; i++) 
                {
                    if (cookieArray[i].trim().startsWith("NSC_")) {
                        return cookieArray[i] + "; path=/";
                    }
                }
            }
		} catch (Exception e) {
			Utils.debugException(e);
		}
		
		return "";
	}
	
	private String formatAdvString(String advUrlPattern, int randomValue, int advType) {
		// ASCII digits whatever the device's locale, as the URL needs.
		Formatter formatter = new Formatter(Locale.US);
		// The pattern must take an int and then an int; any other conversion throws here, outside
		// any catch.
		formatter.format(advUrlPattern, randomValue, advType);
        String resultString = formatter.toString();
        formatter.close();
        
        return resultString;
	}
	
	/**
	 * The listener hears onAdvError if a load error happened, otherwise onAdvLoadedGhost or
	 * onAdvLoaded. Without animation the view drops to 0x0 and reports at once; with animation the
	 * height shrinks to 0, and the width is zeroed and the listener told only when the animation
	 * ends. Does nothing before showAdv has set a view.
	 */
	private void hideWebView(final int delay, final boolean isGhost) {
		if (mWebView != null) {
			mRunnable = new Runnable() {

				@Override
				public void run() {
					if (mAdvData.mAdvType == ADV_TYPE_INTERSTITIAL) {
						mAdvData.mParentView.setVisibility(View.GONE);
					}
					
					if (!mAdvData.mIsAnimationNeeded) {
						ViewGroup.LayoutParams param = mWebView.getLayoutParams();
						param.width = 0;
						param.height = 0;
						mWebView.setLayoutParams(param);
						
						if (mAdvData.mAdvType == ADV_TYPE_FULL) {
							mAdvData.mViewToCover.setVisibility(View.VISIBLE);
						}
						
						if (mAdvData.mListener != null) {
							if (mIsLoadError)
								mAdvData.mListener.onAdvError();
							else if (isGhost)
								mAdvData.mListener.onAdvLoadedGhost();
							else
								mAdvData.mListener.onAdvLoaded();
						}
					}
					else {
						ResizeAnimation a = new ResizeAnimation(mWebView, mWebView.getWidth(), mWebView.getHeight(), mWebView.getWidth(), 0);
				        a.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								ViewGroup.LayoutParams param = mWebView.getLayoutParams();
								param.width = 0;
								mWebView.setLayoutParams(param);
								
								if (mAdvData.mListener != null) {
									if (mIsLoadError)
										mAdvData.mListener.onAdvError();
									else if (isGhost)
										mAdvData.mListener.onAdvLoadedGhost();
									else
										mAdvData.mListener.onAdvLoaded();
								}
							}
						});
						mWebView.startAnimation(a);
					}
				}
			};
			
			// The delay is in seconds. Only the last posted runnable is kept; resetWebView cancels
			// every pending one.
			mHandler.postDelayed(mRunnable, delay*1000);
		}
	}
	
	/**
	 * The page reports sizes in dp; they are converted to pixels before the runnable is posted.
	 * Without animation both sizes are set and onShown runs at once; with animation the width is
	 * set first and onShown waits for the resize to end.
	 */
	private void showWebView(final ShowAndHideListener listener) {
		if (mWebView != null) {
			final int newWidth = (int) Utils.dip2Pixels(mWebView.getContext(), jsInterface.width); 
			final int newHeight = (int) Utils.dip2Pixels(mWebView.getContext(), jsInterface.height);
			
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mAdvData.mParentView != null) {
						Color.parseColor("#AA000000");
						
						if (mAdvData.mAdvType == ADV_TYPE_INTERSTITIAL) {
							// The close button hides the ad at once and reports it as loaded, not
							// as a ghost.
							Button btnCloseAdv = (Button)mAdvData.mParentView.findViewById(R.id.button_closeAdv);
							mAdvData.mParentView.setVisibility(View.VISIBLE);
							
							btnCloseAdv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hideWebView(0, false);
								}
							});
						}
					}
					
					ViewGroup.LayoutParams param = mWebView.getLayoutParams();
					param.width = newWidth;
						if (!mAdvData.mIsAnimationNeeded) {
							param.height = newHeight;
							
							mWebView.setLayoutParams(param);
							mWebView.setVisibility(View.VISIBLE);
							if (mAdvData.mAdvType == ADV_TYPE_FULL) {
								mAdvData.mViewToCover.setVisibility(View.GONE);
							}

							listener.onShown();
					}
					else {
						mWebView.setVisibility(View.VISIBLE);
						mWebView.setLayoutParams(param);
			        	ResizeAnimation a = new ResizeAnimation(mWebView, newWidth, mWebView.getHeight(), newWidth, newHeight);
				        a.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								Utils.debug("ADV", "STARTING ANIMATION");
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								Utils.debug("ADV", "mWebView dimension " + mWebView.getLayoutParams().width + " x " + mWebView.getLayoutParams().height);
								listener.onShown();
							}
						});
						mWebView.startAnimation(a);
					}
				}
			});
		}
	}
	
    // classe interna per gestire l'interazione con la webview
	private class AdvWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Utils.debug(TAG, "Loading " + url);
			
			if (jsInterface.clickable) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse(url));
			    
			    // Lancio l'activity
			    view.getContext().startActivity(intent);
			}
			
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A failed load's error page has no ad to read.
			if (!mIsLoadError)
				setAllInJSInterface(view);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Utils.debug(TAG, "Error loading adv!");
			Utils.debug(TAG, "error code: " + errorCode);
			Utils.debug(TAG, "error description: " + description);
			Utils.debug(TAG, "failingUrl: " + failingUrl);
			// A load error collapses the view the same way as a finished ad, telling the listener
			// onAdvError.
			mIsLoadError = true;
			hideWebView(0, false);
		}
		
		/**
		 * Builds one guarded expression per name, in JSVarNames order, so undefined variables fall
		 * back to '' for the image, false for clickable and 0 otherwise. If only oas_taillex is
		 * defined as 300, the call becomes setAll(0, 300, 0, '', false).
		 */
		private void setAllInJSInterface(WebView webView) {
			StringBuilder build = new StringBuilder();
			
			// costruzione durante l'iterazione della stringa ad uso js come appunto di seguito
			// typeof(varName) != 'undefined' ? varName : 0, 
			for (String jsVarName : jsInterface.JSVarNames) {
				build.append("typeof(" + jsVarName + ") != 'undefined' ? ");
				build.append(jsVarName);
				
				if (jsVarName.equals(AdvJSInterface.JS_VAR_NAME_IMAGE)) {
					build.append(" : '',");
				}
				else if (jsVarName.equals(AdvJSInterface.JS_VAR_NAME_CLICKABLE)) {
					build.append(" : false,");
				}
				else {
					build.append(" : 0,");
				}
			}
			
			// elimino l'ultima virgola appesa
			build.deleteCharAt(build.length()-1);
			String js = "javascript:window." + JS_INTERFACE_NAME + ".setAll("
			 + build.toString() + ");";
			Utils.debug(JS_INTERFACE_NAME, js);
			mWebView.loadUrl(js);
		}
		
	}
	
    // classe di interfaccia js in modo da poter leggere le variabili definite da script
    private class AdvJSInterface {
    	// nomi delle variabili js
    	public static final String JS_VAR_NAME_ANIMATION_DURATION = "DurataAnimazione";
    	public static final String JS_VAR_NAME_WIDTH = "oas_taillex";
    	public static final String JS_VAR_NAME_HEIGHT = "oas_tailley";
    	public static final String JS_VAR_NAME_IMAGE = "oas_file_gif";
    	public static final String JS_VAR_NAME_CLICKABLE = "Cliccabile";
    	
    	// array di stringhe delle variabili js da leggere
    	public final String[] JSVarNames = {
    		JS_VAR_NAME_ANIMATION_DURATION,
			JS_VAR_NAME_WIDTH,
			JS_VAR_NAME_HEIGHT,
			JS_VAR_NAME_IMAGE,
			JS_VAR_NAME_CLICKABLE
    	};
    	
        public int duration;
        public int width;
        public int height;
        public String image;
        public boolean clickable;

        /**
         * Script callbacks arrive on a WebView background thread, not the UI thread, which is why
         * the view work they lead to is posted through mHandler.
         */
        @JavascriptInterface
        public void setAll(int duration, int width, int height, String image, boolean clickable) 
        {
	        this.duration = duration;
			this.width = width;
			this.height = height;
			this.image = image;
			this.clickable = clickable;
			
			modifyWebViewDimensions();
	    }
    
	}
    
    /**
     * A width or height above 1 counts as a real ad. If no show is needed it is collapsed as
     * loaded. Otherwise it is shown, and then hidden after duration seconds if duration is
     * positive, or left visible with onAdvLoaded. Sizes of 1x1 or 0x0 are collapsed as a ghost;
     * 320x50 is shown.
     */
    private void modifyWebViewDimensions() {
    	// A page that resetWebView dropped may still call setAll: there is no ad to show.
    	if (mAdvData == null)
    		return;
    	if  ((jsInterface != null) 
    			&& (jsInterface.width > 1 || jsInterface.height > 1)) {
    		if (!mAdvData.mIsShowNeeded) {
    			hideWebView(0, false);
    		}
    		else {
    			showWebView(new ShowAndHideListener() {
    				
    				@Override
    				public void onShown() {
    					if (jsInterface.duration > 0) {
    						hideWebView(jsInterface.duration, false);
    					}
    					else if (mAdvData.mListener != null) {
    						mAdvData.mListener.onAdvLoaded();
    					}
    				}
    			});
    		}
    	}
    	else {
    		hideWebView(0, true);
    	}
    }

	/**
	 * Before any showAdv, mWebView and mHandler are both null, so only mAdvData is cleared.
	 */
	public void resetWebView() {
		// mAdvData is cleared last: clearAnimation ends a running resize at once, and its listener
		// reads it. Every pending show and hide runnable goes too.
		if (mWebView != null) {
			mWebView.clearAnimation();
			
			mHandler.removeCallbacksAndMessages(null);
		}
		mAdvData = null;
	}
}
