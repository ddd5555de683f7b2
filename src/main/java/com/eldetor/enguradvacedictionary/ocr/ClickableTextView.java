package com.eldetor.enguradvacedictionary.ocr;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows recognised text with every word tappable; a tap puts that word in the search box, whose
 * watcher then searches it.
 */
public class ClickableTextView {
    Context context;
    EditText searchText;

    public ClickableTextView(Context context, EditText searchText) {
        this.context = context;
        this.searchText = searchText;
    }

    public void init(TextView textView, String text) {
        SpannableString spannable = new SpannableString(text);
        // A word is a run of letters, marks or digits, so punctuation stays out of the search.
        Matcher matcher = Pattern.compile("[\\p{L}\\p{M}\\p{N}]+").matcher(text);
        while (matcher.find()) {
            final String word = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    searchText.setText(word);
                    searchText.setSelection(word.length());
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
