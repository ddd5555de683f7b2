/*
 * Shows a web translation of the searched word. onCreate reads the word from the host activity's
 * intent, and onCreateView hides the activity's search box and loads the Google Translate page
 * into a WebView.
 */
package com.eldetor.enguradvacedictionary;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class DefinitionFragment extends Fragment {

    private String searchWord;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchWord =getActivity().getIntent().getExtras().getString("search_word","-1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_definition, container,false);
        getActivity().findViewById(R.id.search).setVisibility(View.GONE);


        WebView webView=view.findViewById(R.id.webview);

        // The source language is detected; the target is English when the shown dictionary is the
        // Urdu one, otherwise Urdu, and a word like "ab c" is sent encoded as text=ab%20c.
        webView.loadUrl("https://translate.google.com/?sl=auto&tl=" +
                (MeaningActivity.isUrdudict ? "en" : "ur")
                +"&text="+Uri.encode(searchWord)+"&op=translate");
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        return view;
    }
}
