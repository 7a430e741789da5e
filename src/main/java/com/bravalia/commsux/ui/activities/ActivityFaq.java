/*
 * Shows a help site full screen in a WebView built in code, with a progress dialog that the
 * WebView client shows when each page starts loading and dismisses when it finishes. Links on the
 * two listed hosts keep loading inside the WebView, and any other link is handed to another app
 * through an ACTION_VIEW intent. The dialog created in onCreate is shared by the client callbacks
 * and dismissed again in onDestroy.
 */
package com.bravalia.commsux.ui.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

public class ActivityFaq extends AppCompatActivity {

    private AppCompatDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so these calls come ahead
        // of setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        WebView webview = new WebView(this);

        setContentView(webview);

        progressDialog =  ProgressDialog.progressDialog(this);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(false);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressDialog.dismissWithCheck(progressDialog);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Skips showing the dialog once the activity is finishing, so it is not attached
                // to a window that is going away.
                if(!isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                String host = Uri.parse(url).getHost();

                // URLs without a host, such as a mailto: link, give null here; the empty string
                // lets the comparison below run and sends them on to an external app.
                if (host == null) {
                    host = "";
                }

                Log.v("acmeface.pw", "***** Host: " + host);

                if (host.equals("helpdesk.example") || host.equals("watchfaces.example")) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("acmeface.pw", "no app opens " + url, e);
                }

                return true;
            }

        });

        webview.loadUrl(Uri.parse("https://helpdesk.example/support/solutions").toString());
    }

    @Override
    protected void onDestroy() {
        ProgressDialog.dismissWithTryCatch(progressDialog);
        super.onDestroy();
    }

}
