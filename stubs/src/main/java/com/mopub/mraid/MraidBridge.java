/* Stand-in for the MoPub SDK's MraidBridge (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mraid;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Joins an MRAID web view and its controller. The web view's visibility listener (read by reflection) is an
 * inner object of this bridge; the controller's listener is in mMraidBridgeListener (read by reflection).
 */
public class MraidBridge {

    public interface MraidBridgeListener {
        void onVisibilityChanged(boolean isVisible);
    }

    private final MraidBridgeListener mMraidBridgeListener;

    private boolean mIsClicked;

    public MraidBridge(MraidBridgeListener listener) {
        this.mMraidBridgeListener = listener;
    }

    public void attachView(MraidWebView webView) {
        webView.setVisibilityChangedListener(new MraidWebView.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                mMraidBridgeListener.onVisibilityChanged(isVisible);
            }
        });
        webView.setWebViewClient(new WebViewClient());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsClicked = true;
                }
                return false;
            }
        });
    }

    /** Whether the user has touched the ad (read by reflection). */
    boolean isClicked() {
        return mIsClicked;
    }

    public static class MraidWebView extends WebView {

        public interface OnVisibilityChangedListener {
            void onVisibilityChanged(boolean isVisible);
        }

        private OnVisibilityChangedListener mOnVisibilityChangedListener;

        public MraidWebView(Context context) {
            super(context);
        }

        void setVisibilityChangedListener(OnVisibilityChangedListener listener) {
            mOnVisibilityChangedListener = listener;
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (mOnVisibilityChangedListener != null) {
                mOnVisibilityChangedListener.onVisibilityChanged(visibility == View.VISIBLE);
            }
        }
    }
}
