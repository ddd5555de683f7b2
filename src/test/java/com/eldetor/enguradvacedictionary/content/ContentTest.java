/*
 * Robolectric test that the topic lists reached from a home card and from the drawer open their
 * pages. Each path hands a list_condition extra to ContentActivity, a tapped topic starts
 * ContentDisplay, and the page's WebView is checked for the asset URL it loaded.
 */
package com.eldetor.enguradvacedictionary.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.Host;
import com.eldetor.enguradvacedictionary.MainActivity;
import com.eldetor.enguradvacedictionary.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Test
    public void cardAndDrawerOpenTheirTopicListsAndATopicOpensItsPage() throws Exception {
        MainActivity activity = Host.start();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(3).performClick();
        // Card 3 must ask ContentActivity for list "2" through a string extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("list_condition"));
        ContentActivity topics = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // The row text ends with a space; Host.find compares with equals, so the space is part of
        // the match.
        ContentDisplay page = Host.open(topics, topics.findViewById(R.id.contentRecView), "Adjective Phrases ", ContentDisplay.class);
        assertEquals("file:///android_asset/pos/3.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The asset is opened directly to confirm that the loaded page exists and carries the
        // topic's heading.
        try (InputStream html = page.getAssets().open("pos/3.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Adjective Phrases</h1>"));
        }

        ((NavigationView) activity.findViewById(R.id.navigation_view_main)).getMenu().performIdentifierAction(R.id.nav_modal, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        topics = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        page = Host.open(topics, topics.findViewById(R.id.contentRecView), "Shall and will", ContentDisplay.class);
        assertEquals("file:///android_asset/modal/5.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
