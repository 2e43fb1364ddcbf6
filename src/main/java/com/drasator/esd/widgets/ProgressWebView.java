/*
 * A WebView with a thin horizontal progress bar, 8dp tall, added as a child at the top. Its chrome
 * client hides the bar when progress reaches 100 and otherwise shows it with the new value. On
 * every scroll the bar is moved to the new scroll offsets so it stays at the visible top.
 */
package com.drasator.esd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
    ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        progressBar =new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // onScrollChanged casts the bar's params to AbsoluteLayout.LayoutParams, so they must stay
        // of this type.
        AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) (8*context.getResources().getDisplayMetrics().density),0,0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    // Makes a bar hidden at the end of one load visible again when the next load
                    // reports progress below 100.
                    if(progressBar.getVisibility()==GONE)
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keep the progress bar pinned to the visible top edge
        AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams)progressBar.getLayoutParams();
        params.x=l;
        // Moving by the scroll offsets cancels the scroll, so a page scrolled to t=300 keeps the
        // bar at the top edge.
        params.y=t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
