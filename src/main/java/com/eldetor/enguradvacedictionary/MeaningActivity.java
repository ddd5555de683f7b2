/*
 * Shows a looked-up word passed in the intent as search_word, along with a serialized Entries
 * list. showMeanings reads the text of up to two entries from their .dz dictionary files into the
 * static defstring. It then inserts a tab per entry at the front of the TabLayout and shows the
 * first entry in an AllFragment. The tab listener swaps between an AllFragment for the chosen
 * entry and a DefinitionFragment translation. Each opening, in onCreate or onNewIntent, records
 * the word in history, and the star button saves it to favorites through MyDataHelper.
 */
package com.eldetor.enguradvacedictionary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;
import com.eldetor.enguradvacedictionary.dict.Data;
import com.eldetor.enguradvacedictionary.dict.DictZipFile;
import com.eldetor.enguradvacedictionary.dict.Entries;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MeaningActivity extends AppCompatActivity {

    ImageView fav;
    TextToSpeech tts;
    TextView meanSearch;
    String dictDir="";
    /**
     * entries, isUrdudict and defstring are static so the fragments can read them; they describe
     * the word shown last.
     */
    public static Entries entries;
    DictZipFile dictZipFile;
    MyDataHelper dataHelper;
    private String searchWord;
    /**
     * Set by showMeanings from the first entry's dict path; DefinitionFragment reads it to
     * translate into English instead of Urdu.
     */
    public static boolean isUrdudict;
    private boolean isNaindict;
    /**
     * Keys are tab positions 0 and 1; each value is that entry's text, or a note when reading
     * failed.
     */
    public static Map<Integer,String> defstring=new LinkedHashMap<>();
    /**
     * Guards the star button so a word is written to favorites at most once while it is shown;
     * onNewIntent resets it and checks again.
     */
    private boolean isFavorite=false;

    TabLayout tabLayout;
     /**
      * Holds the interstitial once loaded; it is null before then or after a failed load, which
      * the back handlers check.
      */
     private InterstitialAd mInterstitialAd;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meaning);
        dataHelper=new MyDataHelper(this);

        findViewById(R.id.actionbar_setting).setVisibility(View.GONE);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Throws NullPointerException when the theme supplies no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        dictDir=getFilesDir().getPath();
        tabLayout=findViewById(R.id.tabLayout);
        activity=this;

        // Banner ads:
        AdRequest adRequest = new AdRequest.Builder().build();

        AdView adView=findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The banner stays hidden until an ad loads. A failed load starts another load with the
        // same request, and a closed ad hides the banner and requests a new one.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdClosed() {
                adView.setVisibility(View.GONE);
                AdRequest adRequest1 = new AdRequest.Builder().build();
                adView.loadAd(adRequest1);
            }
        });

        // INTERSTITIAL AD:
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)){
            // On Android 13 and later this callback handles back; older versions use the
            // OnBackPressedCallback in the else branch. Both show a loaded interstitial after
            // broadcasting ACTION_INTERSTITIAL_AD_SHOWN, then finish without waiting for the ad to
            // close.
            OnBackInvokedCallback callback=new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    if (mInterstitialAd != null) {
                        sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_SHOWN"));
                        mInterstitialAd.show(MeaningActivity.this);
                    }

                    finish();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,callback);
        }
        else {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (mInterstitialAd != null) {
                        sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_SHOWN"));
                        mInterstitialAd.show(MeaningActivity.this);
                    }
                      finish();
                }
            });
        }


        // Until the load succeeds, mInterstitialAd is null and back simply finishes; once loaded,
        // dismissing the ad broadcasts ACTION_INTERSTITIAL_AD_CLOSED.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",adRequest,new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MeaningActivity.this.mInterstitialAd = interstitialAd;
                        MeaningActivity.this.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_CLOSED"));
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        Intent intent=getIntent();
        // The extras must hold entries with at least one item, since the favorite, history and
        // showMeanings code all read index 0; a missing search_word shows as "-1".
        searchWord =intent.getExtras().getString("search_word","-1");
        entries=(Entries) intent.getExtras().getSerializable("entries");

        // The star is yellow when the word is already a favorite.
        fav=findViewById(R.id.add_fav);
        if(checkIsAddedToFav(searchWord)){
            fav.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.favorite_yellow,null));
            isFavorite=true;
        }
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MeaningActivity.this, "click"+isFavorite, Toast.LENGTH_SHORT).show();
                // The star only adds: clicking it while the word is already a favorite does
                // nothing.
                if (!isFavorite){
                    // dict1 is the first entry's text and dict2 the second's, or "" when only one
                    // entry exists.
                    String dict1=entries.getList().get(0).toString();
                    String dict2=entries.getList().size()>1 ? entries.getList().get(1).toString() : "";
                    dataHelper.addone("favorite",searchWord,dict1,dict2);
                    isFavorite=true;
                    Toast.makeText(getApplicationContext(), searchWord+" added to Favorites", Toast.LENGTH_SHORT).show();
                    fav.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.favorite_yellow,null));
                }
            }
        });
        // for searched word
        meanSearch=findViewById(R.id.mean_search);
        meanSearch.setText(searchWord);

        // for text to speak
        tts=new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status==TextToSpeech.SUCCESS) {
                    // The English locale is set only once the engine reports success.
                    tts.setLanguage(Locale.ENGLISH);
                }
            }
        });
        ImageView sound=findViewById(R.id.sound);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak();
                Toast.makeText(getApplicationContext(),"sound",Toast.LENGTH_SHORT).show();
            }
        });

        showMeanings();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions below the entry tab count (at most two, as in showMeanings) open a
                // dictionary tab; any other position opens the translation.
                if(tab.getPosition()< Math.min(entries.getList().size(), 2)) {
                    findViewById(R.id.adView).setVisibility(View.VISIBLE);
                    // def is set before the fragment is created because AllFragment reads it in
                    // onCreateView.
                    AllFragment.def=defstring.get(tab.getPosition());
                    FragmentManager fragmentManager=getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                    AllFragment allFragment=new AllFragment();
                    fragmentTransaction.replace(R.id.fragment_framLayout,allFragment);
                    fragmentTransaction.commit();
                }
                else {
                    findViewById(R.id.adView).setVisibility(View.GONE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    DefinitionFragment definitionFragment = new DefinitionFragment();
                    fragmentTransaction.replace(R.id.fragment_framLayout, definitionFragment);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each opening of a word adds a history row with the texts of its first one or two
        // entries.
        String dict1=entries.getList().get(0).toString();
        String dict2=entries.getList().size()>1 ? entries.getList().get(1).toString() : "";
        dataHelper.addone("history",searchWord,dict1,dict2);
    }

    public void speak()
    {
        String text=meanSearch.getText().toString();
        // QUEUE_FLUSH drops any speech still playing, so the newest press is heard at once.
        tts.speak(text,TextToSpeech.QUEUE_FLUSH,null,null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets the star, tabs and stored texts before reading the new extras. The translator tab
        // is added first and showMeanings then inserts the dictionary tabs ahead of it, giving for
        // example Main Dict, Roman dict, google translator for a two-entry nain_endict word.
        isFavorite=false;
        fav.setBackgroundColor(Color.TRANSPARENT);
        fav.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.favorite_border,null));
        // Cleared first because a word with one entry overwrites only key 0, and an older key 1
        // would otherwise remain.
        defstring.clear();
        tabLayout.removeAllTabs();
        TabLayout.Tab tab=tabLayout.newTab();
        tab.setText("google translator");
        tabLayout.addTab(tab);

        searchWord=intent.getExtras().getString("search_word","-1");
        meanSearch.setText(searchWord);
        entries=(Entries) intent.getExtras().getSerializable("entries");

        // The star turns yellow again when the new word is a favorite.
        if(checkIsAddedToFav(searchWord)){
            isFavorite=true;
            fav.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.favorite_yellow,null));
        }
        showMeanings();
        String dict1=entries.getList().get(0).toString();
        String dict2=entries.getList().size()>1 ? entries.getList().get(1).toString() : "";
        dataHelper.addone("history",searchWord,dict1,dict2);
    }

    @Override
    protected void onDestroy() {
        if(tts!=null){
            tts.stop();
            tts.shutdown();
        }
        // defstring is static, so clearing it here drops the texts the fragments would read after
        // this screen closes.
        if(defstring!=null){
            defstring.clear();
        }
        super.onDestroy();

    }


    private void showMeanings(){
        // Only the first entry's dict path decides the flags, the tab title and the bracket
        // cleanup for every entry.
        isNaindict=entries.getList().get(0).dict.endsWith("nain_endict");
        isUrdudict=entries.getList().get(0).dict.endsWith("nain_urdict");

        // At most two entries are shown: with three or more entries n is 2, and with one entry n
        // is 1.
        int n = entries.getList().size()>2 ? 2 : entries.getList().size();
        for(int i = 0; i< n; i++) {
            Data data = entries.getList().get(i);
            int len = data.len,offset = data.offset;
            // Each entry's text is the len bytes at offset in the .dz file beside its dict path.
            // If a read fails, that key holds a note saying so.
            dictZipFile=new DictZipFile(data.dict +".dz");
            // Seeks to offset, then reads exactly len bytes, which are decoded as UTF-8.
            dictZipFile.seek(offset);
            byte[] b = new byte[len];
            try {
                dictZipFile.read(b, len);
                String meaning = new String(b, StandardCharsets.UTF_8);
                // For the nain_endict dictionary, all square brackets and the first <br> are
                // removed, so "[ab]<br>cd<br>e" becomes "abcd<br>e".
                if (isNaindict)
                    meaning=meaning.replaceAll("\\[|\\]","").replaceFirst("<br>","").trim();
                defstring.put(i,meaning);
            }catch (Exception e){
                e.printStackTrace();
                defstring.put(i,"The meaning could not be read.");
            }
        }
        // Only tab 0 gets this title; a second tab is always labeled Roman dict.
        String title=isNaindict ? "Main Dict" : isUrdudict ? "Urdu dict" : "Roman dict";
        for (int i=0;i<n;i++){
            TabLayout.Tab tab=tabLayout.newTab();
            if (i == 0 )
            {
                tab.setText(title);
                tabLayout.addTab(tab,i);
                // Tabs are inserted at positions 0 and 1, ahead of any tab already present, and
                // the first one is selected.
                tabLayout.selectTab(tab);
            }
            else{
                tab.setText("Roman dict");
                tabLayout.addTab(tab,i);
            }
        }
        // Shows the first entry directly, since in onCreate the tab listener is not yet registered
        // when tab 0 is selected.
        AllFragment.def=defstring.get(0);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        AllFragment allFragment=new AllFragment();
        fragmentTransaction.replace(R.id.fragment_framLayout,allFragment);
        fragmentTransaction.commit();
    }
    private boolean checkIsAddedToFav(String word){
        if(dataHelper.isAdded(word)){
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // Shows a loaded interstitial, then lets the default back handling proceed. Where the
        // dispatcher callback from onCreate runs (below Android 13), that callback shows it.
        if (mInterstitialAd != null && !getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_SHOWN"));
            mInterstitialAd.show(this);
        }
        super.onBackPressed();
    }

}
