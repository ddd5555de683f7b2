/*
 * Posts one notification for a randomly chosen word on each broadcast. The "words_list" preference
 * picks the source: "0", "1" and "2" parse a dictionary file from the app's files directory,
 * English, Urdu or rodict, using a random first letter as the search word; "3" and "4" pick from
 * the favorite or history table and fall back to the "0" path when it is empty. setListData clears
 * the static map SearchListFragment.alldata, runs the parser, then picks from whatever that map
 * holds. getMeaning reads the chosen word's first Data record from its .dz file, cleans and
 * shortens the text, and createNotificationMessage posts it under one fixed id. Any other
 * preference value posts nothing.
 */
package com.eldetor.enguradvacedictionary.bubbleactivities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.eldetor.enguradvacedictionary.MeaningActivity;
import com.eldetor.enguradvacedictionary.R;
import com.eldetor.enguradvacedictionary.SearchListFragment;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;
import com.eldetor.enguradvacedictionary.dict.Data;
import com.eldetor.enguradvacedictionary.dict.Dict;
import com.eldetor.enguradvacedictionary.dict.DictZipFile;
import com.eldetor.enguradvacedictionary.dict.Entries;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Random;

public class NotificationService extends BroadcastReceiver {
    /**
     * Kept from the latest onReceive because setListData and getMeaning take no context parameter.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("hello", "onReceive: Broadcast");
        this.context = context;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to "0" when the preference was never set.
        String listType = sharedPreferences.getString("words_list", "0");
        switch (listType) {
            case "0":
                setListData(false, false);
                break;
            case "1":
                setListData(true, false);
                break;
            case "2":
                setListData(false, true);
                break;
            case "3":
                getHisFavNotification(context, "favorite");
                break;
            case "4":
                getHisFavNotification(context, "history");
                break;
        }

    }

    private void getHisFavNotification(Context context, String tablename) {
        MyDataHelper db = new MyDataHelper(context);
        LinkedHashMap<String, Entries> wordsList = db.getAllWords(tablename, "");
        // An empty table takes the same path as the "0" setting.
        if (wordsList.isEmpty()) {
            setListData(false, false);
            return;
        }
        Random random = new Random();
        // nextInt(size) yields 0 to size-1, so the walk always reaches a key, e.g. size 3 and
        // position 2 pick the third word in the map's order.
        int position = random.nextInt(wordsList.size());
        int i = 0;
        for (String key : wordsList.keySet()) {
            if (i == position) {
                // With isUrdu false, the English cleanup runs only if the record's dict name ends
                // in "endict".
                getMeaning(key, wordsList.get(key), false);
                break;
            }
            i++;

        }


    }

    private void createNotificationMessage(Context context, String word, String text, Entries entries) {
        Intent intent = new Intent(context, MeaningActivity.class);
        intent.putExtra("entries", entries);
        intent.putExtra("search_word", word);
        // Request code 0 with FLAG_UPDATE_CURRENT means each post reuses one PendingIntent and
        // replaces its extras with the latest word.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.r60)
                .setContentTitle(word)
                .setTicker(word)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pi);
        NotificationChannel channel = null;
        // Channels exist from Android O on; on older versions the builder's own sound setting
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "cid";
            channel = new NotificationChannel(channelId, "name",
                    NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(channelId);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());

        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(channel);
        Notification notification = builder.build();
        // A fixed id, so each new word replaces the previous notification rather than adding
        // another.
        notificationManager.notify(15, notification);
    }

    /**
     * Locks on this receiver instance only.
     */
    synchronized private void setListData(boolean isUrdu, boolean isRodict) {
        char[] alphabetList = {'a', 'b', 'c', 'd', 'e',
                'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
                'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
        char[] urduAlphabet = {'ط', 'ص', 'د', 'ٹ', 'پ', 'ت', 'ب', 'ج', 'ح',
                'م', 'و', 'ر', 'ن', 'ل', 'ہ', 'ژ', 'آ', 'ا', 'ک', 'ی', 'ق',
                'ف', 'س', 'ش', 'غ', 'ع', 'ظ', 'ض', 'ذ', 'ڈ', 'ث', 'چ', 'خ', 'ز', 'گ'};
        Random random = new Random();
        Dict dict = new Dict();
        String filePath = context.getFilesDir().getPath();
        LinkedHashMap<String, Entries> allData = SearchListFragment.alldata;
        // Clearing leaves only this parse's results as candidates, and empties that same static
        // map for every other user of it.
        allData.clear();
        if (!isUrdu) {
            // A one-letter search word, e.g. a random 'k' becomes "k".
            dict.searchword = "" + alphabetList[random.nextInt(alphabetList.length)];
        } else {
            dict.searchword = "" + urduAlphabet[random.nextInt(urduAlphabet.length)];
        }

        if (!isUrdu) {
            try {
                if (isRodict) {
                    dict.parseMyNain(filePath + "/nain_rodict.nain");
                    // Runs after parseMyNain, passing Dict's static pos and len as they stand at
                    // that point.
                    dict.idxParser(filePath + "/nain_rodict.idx", Dict.pos, Dict.len);
                } else {
                    dict.parseMyNain(filePath + "/nain_endict.nain");
                    dict.idxParser(filePath + "/nain_endict.idx", Dict.pos, Dict.len);

                }

            } catch (Exception e) {
                // Parse failures are only logged; if the map stays empty the method returns below
                // without posting.
                e.printStackTrace();
            }
        } else {
            try {
                dict.urduParser(filePath + "/nain_urdict.idx");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // nothing was parsed, so there is no word to pick
        if (allData.isEmpty()) {
            return;
        }
        Collection<String> keys = allData.keySet();
        // Index from 0 to size-1 in the map's key order, e.g. size 50 and num 7 pick the eighth
        // key.
        int num = random.nextInt(allData.size());
        int i = 0;
        for (String key : keys) {
            if (i == num) {
                getMeaning(key, allData.get(key), isUrdu);
                break;
            } else if (i > num) break;

            i++;
        }
    }

    synchronized private void getMeaning(String word, Entries entries, boolean isUrdu) {

        // Only the first record is read; this call sits outside the try, so an empty list throws
        // to the caller.
        Data data = entries.getList().get(0);
        int len = data.len;
        int offset = data.offset;
        // The record names its dictionary file, and ".dz" is appended to reach the compressed
        // data, which is read from offset for len bytes.
        DictZipFile dictZipFile = new DictZipFile(data.dict + ".dz");
        dictZipFile.seek(offset);
        byte[] bytes = new byte[len];
        try {
            dictZipFile.read(bytes, len);
            String result = new String(bytes, StandardCharsets.UTF_8);
            // Urdu picks skip this branch; rodict records are cleaned in the next branch whatever
            // isUrdu is.
            if (!isUrdu && data.dict.endsWith("endict")) {
                // strip Latin letters, digits and markup characters
                result = result.replaceAll("[a-zA-Z0-9|<|,|>|//|.|(|)|;|\'|:]", "");
            } else if (data.dict.endsWith("rodict")) {
                // Keeps only ASCII letters, digits and angle brackets, then turns each "<br>" into
                // a comma, e.g. "a b<br>c" becomes "ab,c".
                result = result.replaceAll("[^a-zA-Z0-9<>]", "")
                        .replace("<br>", ",");
            }
            // A 130-character result becomes its first 100 characters plus "...", 103 in all;
            // lengths count UTF-16 units.
            if (result.length() > 100) {
                result = result.substring(0, 100) + "...";
            }
            createNotificationMessage(context, word, result, entries);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
