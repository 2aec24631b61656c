package com.calteno.arbolgenealogico;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen that shows a published online document in a WebView.
 */
public class Ayuda extends AppCompatActivity {
    private WebView wvi1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);

        wvi1 = findViewById(R.id.web_view);
        // With a WebViewClient set, clicked links load inside this view instead of opening an
        // external browser.
        wvi1.setWebViewClient(new WebViewClient());
        wvi1.getSettings().setSupportZoom(true);
        wvi1.loadUrl("https://docs.google.com/document/d/e/2PACX-1vTjUo1v6NxIJL6jsQY6y6tgXnR4yF8unAVSGsO6mKTGHGUJwBRyM8ptU6zxo8zZ1PCC2SUvVmpx1080/pub");
        wvi1.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        wvi1.getSettings().setDisplayZoomControls(false);
        wvi1.getSettings().setLoadWithOverviewMode(true);
        wvi1.getSettings().setUseWideViewPort(true);
    }
}
