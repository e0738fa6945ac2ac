/*
 * Shows one analysis result page in a WebView. The page is the bundled HTML asset named after
 * analysisId, and its scripts can call the Java object passed in as javascriptInterface. Instances
 * are meant to be made through the four-argument constructor, which also keeps the fragment
 * instance across configuration changes.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.AnalysisResultActivity;

@SuppressLint("ValidFragment")
public class MyFragment extends Fragment {
    private Context mContext;

    private WebView mWebView;

    private int pageIndex;

    private AnalysisResultActivity.JavascriptInterface javascriptInterface;

    private String analysisId;

    /**
     * The fields are set only by the other constructor. This one leaves them null; a fragment made
     * by the other one is retained, so a rotation does not recreate it through this one.
     */
    public MyFragment() {

    }

    public MyFragment(Context context, int pageIndex,
        AnalysisResultActivity.JavascriptInterface javascriptInterface, String analysisId) {
        mContext = context;
        this.pageIndex = pageIndex;
        this.javascriptInterface = javascriptInterface;
        this.analysisId = analysisId;
        setRetainInstance(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analysis_result_pager, container, false);
        mWebView = (WebView) view.findViewById(R.id.analysisResutWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode lets the page lay out at its own viewport width and
        // then zooms it out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        String url = "file:///android_asset/web/test/views/" + analysisId + ".html";
        mWebView.loadUrl(url);

        // Page scripts reach the interface object through the global name syvatecJs.
        mWebView.addJavascriptInterface(javascriptInterface, "syvatecJs");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);

        return view;
    }
}
