package com.eldetor.enguradvacedictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app under Robolectric, its host here: gives the data partition free space,
 * launches MainActivity, lets the first-start unpacking finish and prints the texts on screen.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Host.start();
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
