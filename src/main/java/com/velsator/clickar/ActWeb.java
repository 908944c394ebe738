package com.velsator.clickar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "URL" extra.
 */
public class ActWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_web);

        WebView webView = (WebView) findViewById(R.id.wvWeb);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The caller must put the page address in the "URL" extra.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
