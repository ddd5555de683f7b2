package com.eldetor.enguradvacedictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSearchBoxTabBarAndTheEightCards() {
        MainActivity activity = Host.start();
        EditText search = activity.findViewById(R.id.search);
        assertNotNull(search);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(Host.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Home", "Search", "History", "Favorites", "Quiz", "Live Window", "OCR", "Tenses")));
    }
}
