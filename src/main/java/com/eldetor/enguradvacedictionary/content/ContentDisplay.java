/*
 * Shows one content page from the app's assets in a WebView, taking its relative path from the
 * "book_uri" extra, with a banner ad beside it. While the page loads it also starts loading an
 * interstitial ad into mInterstitialAd. Pressing back sends an "ACTION_INTERSTITIAL_AD_SHOWN"
 * broadcast and shows that ad if it has loaded, then finishes the activity. Back is hooked one of
 * two ways depending on the Android version, with onBackPressed as a further path.
 */
package com.eldetor.enguradvacedictionary.content;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.eldetor.enguradvacedictionary.R;

public class ContentDisplay extends AppCompatActivity
{

    /**
     * Null until the interstitial finishes loading, and set back to null after a failed load;
     * every back handler checks it before showing an ad.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_display);

        // Android 13 (API 33) and later get a platform back callback; older versions get an
        // AndroidX dispatcher callback tied to this activity's lifecycle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback()
            {
                @Override
                public void onBackInvoked()
                {
                    // finish runs after this check either way, so back always closes the page
                    // whether or not an ad was ready.
                    if (mInterstitialAd != null)
                    {
                        sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_SHOWN"));
                        mInterstitialAd.show(ContentDisplay.this);
                    }
                    finish();
                }
            });
        } else
        {
            // Passing true creates the callback enabled, so from here on the dispatcher reports an
            // enabled callback when onBackPressed checks it.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (mInterstitialAd != null)
                    {
                        sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_SHOWN"));
                        mInterstitialAd.show(ContentDisplay.this);
                    }
                    finish();
                }
            });
        }



        // Same banner setup as the chapter list: hidden until loaded, retried on failure, and
        // reloaded with a fresh request after it closes.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdClosed()
            {
                adView.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });

        // The interstitial load reuses the banner's request object; its result comes in later, so
        // a back press before then finds mInterstitialAd null and shows no ad.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
            {
                // The dismiss callback is attached as soon as the ad is stored, so the closed
                // broadcast is set up before any back handler can show it.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Called when fullscreen content is dismissed.
                        sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_CLOSED"));

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                // Clearing the field keeps the back handlers from showing an ad after its load has
                // failed.
                mInterstitialAd = null;
            }
        });

        loadWebView();
    }

    private void loadWebView()
    {
        String book_uri = getIntent().getExtras().getString("book_uri", "-1");
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/" + book_uri);
    }

    /**
     * Runs the same ad steps as the callbacks above, then hands over to the default back
     * behaviour. Where the dispatcher callback runs (below Android 13), that callback shows the ad.
     */
    @Override
    public void onBackPressed()
    {
        // The ad is shown here only when the dispatcher has no enabled callback, so one back press
        // never shows it twice.
        if (mInterstitialAd != null && !getOnBackPressedDispatcher().hasEnabledCallbacks())
        {
            sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_SHOWN"));
            mInterstitialAd.show(ContentDisplay.this);
        }
        super.onBackPressed();
    }
}
