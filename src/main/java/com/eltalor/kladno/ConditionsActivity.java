/*
 * Shows a web view that loads the address held in the terms_link string resource as soon as the
 * activity is created.
 */
package com.eltalor.kladno;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class ConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conditions);

        WebView webViewConditions = findViewById(R.id.webViewConditions);
        webViewConditions.loadUrl(getString(R.string.terms_link));
    }
}
