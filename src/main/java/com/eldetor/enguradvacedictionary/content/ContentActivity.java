/*
 * Shows one chapter's table of contents: the caller passes a chapter code as the "list_condition"
 * extra, getContentList turns that code into a fixed list of topic titles, and a
 * ContentListAdapter built with the same code shows them in a vertical RecyclerView. The adapter
 * maps each row's position to a numbered HTML page in the chapter's asset folder, so the order of
 * titles here decides which page each title opens. A banner ad is requested on start and made
 * visible only once an ad arrives, and the action bar's back button closes the screen.
 */
package com.eldetor.enguradvacedictionary.content;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.eldetor.enguradvacedictionary.R;

import java.util.ArrayList;

/**
 * Keeps no fields of its own: everything it shows comes from the launching intent and the fixed
 * tables in getContentList.
 */
public class ContentActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same layout serves every chapter code, so it must hold the actionbar_setting,
        // actionbar_back, adView and contentRecView views looked up below.
        setContentView(R.layout.activity_tenses);

        // GONE rather than INVISIBLE, so the settings button also takes no space in the action
        // bar.
        findViewById(R.id.actionbar_setting).setVisibility(View.GONE);

        // One request object serves the first banner load and every retry after a failed load.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The banner turns visible only through onAdLoaded, so it appears only after an ad has
        // actually arrived.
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
                // A failed load is retried at once with the same request, so loading repeats for
                // as long as loads keep failing.
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdClosed()
            {
                // After a close the banner is hidden and a fresh request is loaded; the next
                // onAdLoaded makes it visible again.
                adView.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Ends this activity, which returns the user to whatever screen started it.
                finish();
            }
        });

        // The launching intent must carry extras, since getExtras is used without a check; a
        // missing code becomes "-1", which matches no branch in getContentList.
        String listCondition = getIntent().getExtras().getString("list_condition", "-1");
        RecyclerView contentListView = findViewById(R.id.contentRecView);
        // The same code drives both these titles and the asset folder the adapter picks in
        // getListUri, so both must handle the same codes, "1" to "6".
        ArrayList<ContentLIstModel> contentList = getContentList(listCondition);
        // The adapter gets the code, not the folder, and works out page paths itself at bind time.
        ContentListAdapter contentListAdapter = new ContentListAdapter(this, listCondition);
        contentListAdapter.setList(contentList);
        contentListView.setAdapter(contentListAdapter);
        // LinearLayoutManager with no orientation argument lists the rows vertically.
        contentListView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Maps a chapter code to a new list of titles, one per asset page: "1" tenses/ (28 titles),
     * "2" pos/ (51), "3" modal/ (5), "4" clauses/ (16), "5" idiom/ (5), "6" vocabulary/ (17). Each
     * call builds a new list. Any other code, including the default "-1", gets null.
     */
    public ArrayList<ContentLIstModel> getContentList(String condition)
    {
        // equals needs an exact match, so values such as " 1" or "01" match no branch and end at
        // the final return.
        if (condition.equals("1"))
        {
            ArrayList<ContentLIstModel> list = new ArrayList<>();
            // Index 0 opens tenses/1.html; for example "Present continuous" sits at index 5 and
            // opens tenses/6.html, so adding or removing a title shifts the page of every later
            // title.
            list.add(new ContentLIstModel("Tenses"));
            list.add(new ContentLIstModel("Examples of tenses"));
            list.add(new ContentLIstModel("The imperative"));
            list.add(new ContentLIstModel("Simple present ( \"to be\")"));
            list.add(new ContentLIstModel("Simple present (continued)"));
            list.add(new ContentLIstModel("Present continuous"));
            list.add(new ContentLIstModel("ING Spelling Rules"));
            list.add(new ContentLIstModel("Simple Present VS Present Continuous"));
            list.add(new ContentLIstModel("Simple Past (\"to be\")"));
            list.add(new ContentLIstModel("Simple past (continued)"));
            list.add(new ContentLIstModel("Spelling of the -ed forms (S.Past)"));
            list.add(new ContentLIstModel("Past continuous"));
            list.add(new ContentLIstModel("Future plan"));
            list.add(new ContentLIstModel("Simple future"));
            list.add(new ContentLIstModel("Future continuous"));
            list.add(new ContentLIstModel("Present perfect simple"));
            list.add(new ContentLIstModel("Present perfect continuous"));
            list.add(new ContentLIstModel("Simple past vs present perfect"));
            list.add(new ContentLIstModel("For and since with the present perfect"));
            list.add(new ContentLIstModel("Already, since, for, yet, just with the present perfect"));
            list.add(new ContentLIstModel("Past perfect simple"));
            list.add(new ContentLIstModel("Past perfect continuous"));
            list.add(new ContentLIstModel("Future perfect simple"));
            list.add(new ContentLIstModel("Future perfect continuous"));
            list.add(new ContentLIstModel("Subjunctive"));
            list.add(new ContentLIstModel("Conditional simple"));
            list.add(new ContentLIstModel("Conditional progressive"));
            list.add(new ContentLIstModel("Conditional perfect"));
            return list;
        } else if (condition.equals("3"))
        {
            ArrayList<ContentLIstModel> list = new ArrayList<>();
            // These five titles open modal/1.html to modal/5.html in this order.
            list.add(new ContentLIstModel("Modals"));
            list.add(new ContentLIstModel("Modals in the present and past"));
            list.add(new ContentLIstModel("Must and have to"));
            list.add(new ContentLIstModel("Is need a modal verb?"));
            list.add(new ContentLIstModel("Shall and will"));
            return list;
        } else if (condition.equals("4"))
        {
            ArrayList<ContentLIstModel> list = new ArrayList<>();
            // Position decides the page: "What are clauses?" opens clauses/1.html and
            // "Parallelism", the sixteenth, opens clauses/16.html.
            list.add(new ContentLIstModel("What are clauses?"));
            list.add(new ContentLIstModel("The sentence"));
            list.add(new ContentLIstModel("Adjective clauses"));
            list.add(new ContentLIstModel("Adverb clauses"));
            list.add(new ContentLIstModel("Noun clauses"));
            list.add(new ContentLIstModel("Conditional sentences"));
            list.add(new ContentLIstModel("If or Unless"));
            list.add(new ContentLIstModel("Relative clauses"));
            list.add(new ContentLIstModel("Concessive clause: although/in spite of"));
            list.add(new ContentLIstModel("Appositive"));
            list.add(new ContentLIstModel("Either / or and neither / nor"));
            list.add(new ContentLIstModel("As and like"));
            list.add(new ContentLIstModel("Who, whom, or whose?"));
            list.add(new ContentLIstModel("Who and whom"));
            list.add(new ContentLIstModel("Purpose"));
            list.add(new ContentLIstModel("Parallelism"));
            return list;
        } else if (condition.equals("5"))
        {
            ArrayList<ContentLIstModel> list = new ArrayList<>();
            // Each list title opens the page of the same number, idiom/1.html to idiom/5.html.
            list.add(new ContentLIstModel("Idioms list 1"));
            list.add(new ContentLIstModel("Idioms list 2"));
            list.add(new ContentLIstModel("Idioms list 3"));
            list.add(new ContentLIstModel("Idioms list 4"));
            list.add(new ContentLIstModel("Idioms list 5"));
            return list;
        } else if (condition.equals("6"))
        {
            ArrayList<ContentLIstModel> list = new ArrayList<>();
            // The seventeen titles open vocabulary/1.html to vocabulary/17.html; "Numbers" at
            // index 2 opens vocabulary/3.html.
            list.add(new ContentLIstModel("People and family"));
            list.add(new ContentLIstModel("School"));
            list.add(new ContentLIstModel("Numbers"));
            list.add(new ContentLIstModel("Months, days, and times of the day"));
            list.add(new ContentLIstModel("Seasons and the weather."));
            list.add(new ContentLIstModel("Occupations"));
            list.add(new ContentLIstModel("Countries, nationalities and the people"));
            list.add(new ContentLIstModel("Clothes"));
            list.add(new ContentLIstModel("Colors"));
            list.add(new ContentLIstModel("Food"));
            list.add(new ContentLIstModel("Parts of the Body"));
            list.add(new ContentLIstModel("Animals"));
            list.add(new ContentLIstModel("Bugs and Insects"));
            list.add(new ContentLIstModel("Home"));
            list.add(new ContentLIstModel("Sports / games"));
            list.add(new ContentLIstModel("Human sounds"));
            list.add(new ContentLIstModel("Animal sounds"));
            return list;
        } else if (condition.equals("2"))
        {
            // Code "2" is tested last, but every branch returns at once, so the order of the
            // checks does not change the result.
            ArrayList<ContentLIstModel> list = new ArrayList<>();
            // Fifty-one titles open pos/1.html to pos/51.html; for example "Pronouns" at index 23
            // opens pos/24.html.
            list.add(new ContentLIstModel("Parts of Speech in English with Examples"));
            list.add(new ContentLIstModel("Adjectives"));
            list.add(new ContentLIstModel("Adjective Phrases "));
            list.add(new ContentLIstModel("Adjectival Participles "));
            list.add(new ContentLIstModel("Placement of Cumulative and Coordinate Adjectives"));
            list.add(new ContentLIstModel("Possessive Adjectives "));
            list.add(new ContentLIstModel("Demonstratives (This, That, These, Those)"));
            list.add(new ContentLIstModel("Adjectival Nouns"));
            list.add(new ContentLIstModel("Comparatives and Superlatives "));
            list.add(new ContentLIstModel("Adverbs of place, manner and time _ Lists and rules "));
            list.add(new ContentLIstModel("Adverbs of Frequency."));
            list.add(new ContentLIstModel("Positions of adverbs"));
            list.add(new ContentLIstModel("Noun and Types of Nouns"));
            list.add(new ContentLIstModel("What are attributive nouns_"));
            list.add(new ContentLIstModel("Collective Nouns"));
            list.add(new ContentLIstModel("Common and Proper Nouns"));
            list.add(new ContentLIstModel("Noun Phrases "));
            list.add(new ContentLIstModel("English Plurals (Plural Nouns) "));
            list.add(new ContentLIstModel("The Plural of Compound Nouns "));
            list.add(new ContentLIstModel("Masculine and Feminine Nouns "));
            list.add(new ContentLIstModel("Countable and Uncountable Nouns (count and uncount nouns) "));
            list.add(new ContentLIstModel("Subject "));
            list.add(new ContentLIstModel("There used as a dummy subject"));
            list.add(new ContentLIstModel("Pronouns"));
            list.add(new ContentLIstModel("Personal Pronouns (Subject Pronouns) "));
            list.add(new ContentLIstModel("Object Pronouns "));
            list.add(new ContentLIstModel("Reflexive Pronouns "));
            list.add(new ContentLIstModel("Possessive Pronouns "));
            list.add(new ContentLIstModel("Relative Pronouns"));
            list.add(new ContentLIstModel("verb"));
            list.add(new ContentLIstModel("Transitive and Intransitive Verbs"));
            list.add(new ContentLIstModel("Finite Verb"));
            list.add(new ContentLIstModel("Non-Finite Verb "));
            list.add(new ContentLIstModel("English Auxiliary Verbs "));
            list.add(new ContentLIstModel("Linking Verbs"));
            list.add(new ContentLIstModel("Causative Verbs"));
            list.add(new ContentLIstModel("Stative and Dynamic _ Action Verbs"));
            list.add(new ContentLIstModel("What Are Phrasal Verbs_ How are they used_"));
            list.add(new ContentLIstModel("What are irregular verbs_"));
            list.add(new ContentLIstModel("List of irregular verbs in English _ Grammar"));
            list.add(new ContentLIstModel("What is the difference between say and tell_"));
            list.add(new ContentLIstModel("Prepositions"));
            list.add(new ContentLIstModel("Prepositions of Place."));
            list.add(new ContentLIstModel("Prepositions of Time."));
            list.add(new ContentLIstModel("Other Types of Prepositions."));
            list.add(new ContentLIstModel("Prepositions Of Place_ At, In, On - Grammar Lesson "));
            list.add(new ContentLIstModel("At school or at the school_"));
            list.add(new ContentLIstModel("Conjunctions"));
            list.add(new ContentLIstModel("The difference between as well as and and"));
            list.add(new ContentLIstModel("The difference between also, as well, and too"));
            list.add(new ContentLIstModel("Interjections"));
            return list;
        }
        // Reached for any code outside "1" to "6"; onCreate passes this result straight to the
        // adapter's setList.
        return null;
    }
}
