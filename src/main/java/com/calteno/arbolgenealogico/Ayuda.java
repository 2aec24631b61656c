/*
 * Shows the app's help as a published web page inside an in-app WebView, with pinch zoom and the
 * page fitted to the screen width.
 */
package com.calteno.arbolgenealogico;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class Ayuda extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);

        webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links open inside this WebView instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl("https://docs.google.com/document/d/e/2PACX-1vTjUo1v6NxIJL6jsQY6y6tgXnR4yF8unAVSGsO6mKTGHGUJwBRyM8ptU6zxo8zZ1PCC2SUvVmpx1080/pub");
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden; overview mode and a
        // wide viewport fit the page to the view's width.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
    }
}
