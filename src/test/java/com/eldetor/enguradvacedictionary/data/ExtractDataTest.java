/*
 * Robolectric test of dictionary extraction: after unpacking, the .nain file must start with the
 * records for the first two-letter keys, and prefix searches through the .nain and .idx files must
 * find the expected words in both dictionaries.
 */
package com.eldetor.enguradvacedictionary.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eldetor.enguradvacedictionary.SearchListFragment;
import com.eldetor.enguradvacedictionary.dict.Dict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExtractDataTest {

    /**
     * alldata is static and shared, so it is cleared before each search. idxParser's last two
     * arguments are evaluated after parseMyNain returns, so they hold whatever that call left in
     * Dict.pos and Dict.len.
     */
    private ArrayList<String> search(Dict dict, String path, String word) throws Exception {
        SearchListFragment.alldata.clear();
        dict.searchword = word;
        dict.parseMyNain(path + ".nain");
        dict.idxParser(path + ".idx", Dict.pos, Dict.len);
        return new ArrayList<>(SearchListFragment.alldata.keySet());
    }

    @Test
    public void nainRunsCoverEachTwoLetterRunOfTheIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExtractData extractData = new ExtractData(context);
        extractData.unzipData();
        extractData.nainidx();
        String path = context.getFilesDir() + "/nain_endict";
        try (DataInputStream nain = new DataInputStream(new FileInputStream(path + ".nain"))) {
            // "a" is keyed "aa": its run is the first entry, 1 letter + 0 byte + two ints long.
            assertEquals('a', (char) nain.readFloat());
            assertEquals('a', (char) nain.readFloat());
            assertEquals(0, nain.readInt());
            assertEquals(10, nain.readInt());
            assertEquals('a', (char) nain.readFloat());
            assertEquals('b', (char) nain.readFloat());
            // The "ab" record's first int repeats the "aa" record's second, 10, so the runs follow
            // one another without a gap.
            assertEquals(10, nain.readInt());
        }
        Dict dict = new Dict();
        assertEquals(Arrays.asList("a"), search(dict, path, "a"));
        assertEquals(Arrays.asList("able", "about"), search(dict, path, "ab"));
        assertEquals(Arrays.asList("book"), search(dict, path, "boo"));
        // The last letter of the alphabet is searched too, and the final search uses the second
        // dictionary's file pair.
        assertEquals(Arrays.asList("zero"), search(dict, path, "z"));
        assertEquals(Arrays.asList("xerox"), search(dict, context.getFilesDir() + "/nain_rodict", "xe"));
    }
}
