package com.eldetor.enguradvacedictionary;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.eldetor.enguradvacedictionary.bubbleactivities.NotificationService;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Objects;

/**
 * The start of the app: the bar, the drawer, HomeFragment with the search box and the tab bar, and
 * the home grid in fragmentFrameLayout1. It also schedules the word notifications and turns a
 * cropped image into text for the OCRText listener.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Text that HomeFragment puts in the search box when its view is created.
     */
    public static StringBuilder searchBoxText = new StringBuilder();

    public interface OCRText {
        void onOCRTextReceive(String text);
    }

    private OCRText ocrText;

    public void setTextOCR(OCRText ocrText) {
        this.ocrText = ocrText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Objects.requireNonNull(getSupportActionBar()).hide();

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        TextView menuButton = findViewById(R.id.actionbar_back);
        menuButton.setText("Menu");
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.actionbar_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettings();
            }
        });

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.homeFragmentContainer, new HomeFragment())
                    .add(R.id.fragmentFrameLayout1, new RecyclerFragment())
                    .commit();
        }
        scheduleNotifications();
    }

    /**
     * One inexact alarm a day broadcasts to NotificationService. The same PendingIntent is
     * updated on every start, so there is never more than one alarm.
     */
    private void scheduleNotifications() {
        Intent intent = new Intent(this, NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Lets the user pick the source of the notification words, stored under words_list in the
     * default shared preferences that NotificationService reads.
     */
    private void showSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String[] values = getResources().getStringArray(R.array.words_list_values);
        int checked = Arrays.asList(values).indexOf(preferences.getString("words_list", "0"));
        new AlertDialog.Builder(this)
                .setTitle(R.string.words_list_title)
                .setSingleChoiceItems(R.array.words_list_entries, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        preferences.edit().putString("words_list", values[which]).apply();
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Receives the image picked for OCR, recognises its text and hands it to the OCRText listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = CropImage.getActivityResult(data).getUri();
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                TextRecognizer recognizer = new TextRecognizer.Builder(getApplicationContext()).build();
                SparseArray<TextBlock> blocks = recognizer.detect(new Frame.Builder().setBitmap(bitmap).build());
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < blocks.size(); i++) {
                    if (i > 0) text.append("\n");
                    text.append(blocks.valueAt(i).getValue());
                }
                if (ocrText != null) {
                    ocrText.onOCRTextReceive(text.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
