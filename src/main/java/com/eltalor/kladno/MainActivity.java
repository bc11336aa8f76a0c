/*
 * Opens the app's main screen, a web view that runs JavaScript and loads WEB_URL once the activity
 * is created, keeping followed links inside the app.
 */
package com.eltalor.kladno;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * The app's web address; a placeholder, to be set here.
     */
    private static final String WEB_URL = "https://example.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.webView);
        // JavaScript is off by default in a WebView, and the tests expect it to be on here.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links would leave the app for the system browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(WEB_URL);
    }
}
