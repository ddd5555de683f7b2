/*
 * Runs a floating dictionary as a started service that puts overlay windows over other apps.
 * onCreate registers a receiver for ad events, builds both BackListenerView windows with their
 * drag, tap and back handlers, and adds only the bubble. Typing in the panel's search box runs
 * setListData, which parses the dictionary files in the app's files directory and lists the keys
 * of SearchListFragment.alldata through ServiceItemAdapter. Picking a word calls definitionView,
 * which reads each entry's text from its .dz file, saves a history row through MyDataHelper and
 * shows the first meaning. A null wm marks that the windows and listeners have been released.
 */
package com.eldetor.enguradvacedictionary.floatingView;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.MainActivity;
import com.eldetor.enguradvacedictionary.MeaningActivity;
import com.eldetor.enguradvacedictionary.R;
import com.eldetor.enguradvacedictionary.SearchListFragment;
import com.eldetor.enguradvacedictionary.data.MyDataHelper;
import com.eldetor.enguradvacedictionary.dict.Data;
import com.eldetor.enguradvacedictionary.dict.Dict;
import com.eldetor.enguradvacedictionary.dict.DictZipFile;
import com.eldetor.enguradvacedictionary.dict.Entries;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Runs the floating dictionary as two overlay windows that swap places. bubbleView is the
 * collapsed bubble and panelView is the expanded search panel. Both share windowParams, so the
 * panel opens where the bubble was dragged.
 */
public class FloatingViewService extends Service implements ServiceItemAdapter.FloatItem, View.OnClickListener {
    /**
     * The app's internal files directory; setListData appends the dictionary file names to it.
     */
    String dictDir;
    /**
     * One Dict reused for every lookup; its searchword is set before each round of parse calls.
     */
    Dict nain;
    /**
     * True when the first character of the search word is in the Unicode ARABIC block; this picks
     * urduParser over the other two dictionaries.
     */
    boolean isUrdu;
    /**
     * One LayoutParams object shared by both windows. Drags change x and y, and flags switch
     * between FLAG_NOT_FOCUSABLE for the bubble and FLAG_NOT_TOUCH_MODAL for the panel, so only
     * the panel can take keyboard focus and back-key events.
     */
    WindowManager.LayoutParams windowParams;
    /**
     * Set in onCreate and set to null by onDestroy once the windows and listeners are released.
     */
    private WindowManager wm;
    EditText editText;
    ClipboardManager clipboardManager;
    CharSequence copiedText;
    LinearLayoutCompat menuOptions;
    TextView closeApp, openApp, definitionText;
    RecyclerView recyclerView;
    View collapsed, expanded;
    BackListenerView bubbleView, panelView;
    ServiceItemAdapter adapter;
    /**
     * The current search word, shared by the text watcher, the clipboard listener, setListData,
     * the history row and the MeaningActivity extras.
     */
    String word;
    Context context;
    MyDataHelper dataHelper;
    /**
     * Meaning text keyed by entry index; definitionView writes one key per entry.
     */
    public Map<Integer, String> defstring = new LinkedHashMap<>();

    /**
     * The drag state is shared by both windows. On down the window position and the raw pointer
     * are stored; on move the raw delta is added. For example, a window at (50,80), down at
     * (300,400) and a move to (320,390) puts the window at (70,70).
     */
    private float touchX;
    private float touchY;
    private int initialX;
    private int initialY;
    /**
     * Set in setListData when a typed search finds results; it lets the clipboard listener pulse
     * the bubble.
     */
    private boolean isAnim = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        //BROADCAST_RECEIVER
        mAdStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // The filter allows only the two ad actions, so one of these branches matches.
                String action = intent.getAction();
                if (action.equals("ACTION_INTERSTITIAL_AD_SHOWN")) {
                    // Only one of the two windows is attached at a time, so at most one of these
                    // views is shown and only that one is hidden.
                    if (collapsed != null && collapsed.isShown()) {
                        collapsed.setVisibility(View.GONE);
                    } else if (expanded != null && expanded.isShown()) {
                        expanded.setVisibility(View.GONE);
                    }
                } else if (action.equals("ACTION_INTERSTITIAL_AD_CLOSED")) {
                    // The view hidden above is the one left GONE; the other one's window may be
                    // detached, so isShown() can't tell them apart.
                    if (collapsed != null && collapsed.getVisibility() == View.GONE) {
                        collapsed.setVisibility(View.VISIBLE);
                    } else if (expanded != null && expanded.getVisibility() == View.GONE) {
                        expanded.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Register BroadcastReceiver to receive the ad status events.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_INTERSTITIAL_AD_SHOWN");
        intentFilter.addAction("ACTION_INTERSTITIAL_AD_CLOSED");

        // With RECEIVER_NOT_EXPORTED the receiver gets no broadcasts from other apps, so these ad
        // events must come from inside this app.
        registerReceiver(mAdStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        dictDir = getFilesDir().getPath();
        nain = new Dict();
        dataHelper = new MyDataHelper(context);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // The cast needs the root of this layout to be a BackListenerView, since its touch
        // callback drives dragging and tapping.
        bubbleView = (BackListenerView) LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null, false);
        bubbleView.setViewTouchInterface(new BackListenerView.ViewTouchListener() {
            @Override
            public void onFloatingViewTouch(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = windowParams.x;
                        initialY = windowParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        break;

                    // A release counts as a tap when both raw deltas are below 10 in size. For
                    // example, down at (100,200) and up at (95,204) gives -5 and 4.
                    case MotionEvent.ACTION_UP:
                        int x = (int) (event.getRawX() - touchX);
                        int y = (int) (event.getRawY() - touchY);

                        if (Math.abs(x) < 10 && Math.abs(y) < 10) {
                            // The bubble is removed before the panel is added with the same
                            // params, so the panel opens where the bubble was.
                            // FLAG_NOT_TOUCH_MODAL without FLAG_NOT_FOCUSABLE lets the panel get
                            // focus for typing.
                            wm.removeView(bubbleView);
                            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                            wm.addView(panelView, windowParams);

                            minimizeFloatingMenu();

                            if (clipboardManager.getPrimaryClip() != null) {
                                // Only the first clip item is used. Setting the text fires the
                                // text watcher, which runs the search right away.
                                copiedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                                if (copiedText != null) {
                                    editText.setText(copiedText.toString());
                                }
                            }
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        windowParams.x = initialX + (int) (event.getRawX() - touchX);
                        windowParams.y = initialY + (int) (event.getRawY() - touchY);
                        wm.updateViewLayout(bubbleView, windowParams);
                        break;
                }
            }
        });

        panelView = (BackListenerView) LayoutInflater.from(this).inflate(R.layout.floating_window, null, false);
        // BackListenerView.dispatchKeyEvent consumes the back key and calls this, which swaps the
        // panel back to the bubble.
        panelView.setBackInterface(new BackListenerView.BackButtonListener() {
            @Override
            public void onBackListener() {
                minimizeFloatingView();
            }
        });

        panelView.setViewTouchInterface(new BackListenerView.ViewTouchListener() {
            @Override
            public void onFloatingViewTouch(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch that reaches the panel itself closes the menu before any drag
                        // starts. Drags move the panel, and the bubble later reopens at that spot.
                        minimizeFloatingMenu();
                        initialX = windowParams.x;
                        initialY = windowParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        windowParams.x = initialX + (int) (event.getRawX() - touchX);
                        windowParams.y = initialY + (int) (event.getRawY() - touchY);
                        wm.updateViewLayout(panelView, windowParams);
                        break;
                }
            }
        });

        // setting the layout parameters
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // windowParams is built before any window is added; the touch listeners above read it only
        // when events arrive. The window starts as FLAG_NOT_FOCUSABLE, so the bubble takes no key
        // input from the app beneath.
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.addView(bubbleView, windowParams);

        // These views are read by the ad receiver, the clipboard listener and onClick.
        collapsed = bubbleView.findViewById(R.id.layoutCollapsed);
        expanded = panelView.findViewById(R.id.layoutExpanded);

        definitionText = panelView.findViewById(R.id.floatDef);
        ImageView cancelButton = panelView.findViewById(R.id.floatCancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
            }
        });

        ImageView minusBtn = panelView.findViewById(R.id.floatMinusBtn);
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimizeFloatingView();
            }
        });

        ImageView openMenu = panelView.findViewById(R.id.menu);
        openMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuOptions is first assigned here. Until the menu is opened,
                // minimizeFloatingMenu sees null and does nothing.
                menuOptions = panelView.findViewById(R.id.menu_options);

                // Toggles the menu. Each opening sets the option click listeners again on the same
                // views.
                if (menuOptions.isShown()) {
                    menuOptions.setVisibility(View.GONE);
                } else {
                    menuOptions.setVisibility(View.VISIBLE);
                    openApp = panelView.findViewById(R.id.open_app_opt);
                    openApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            minimizeFloatingView();
                            minimizeFloatingMenu();

                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });

                    closeApp = panelView.findViewById(R.id.close_app_opt);
                    closeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the panel is attached while its menu is open, so it is the
                            // window removed here. onDestroy then releases the rest while wm is
                            // still set.
                            wm.removeView(panelView);
                            stopSelf();
                            onDestroy();
                        }
                    });
                }
            }
        });

        editText = panelView.findViewById(R.id.searchText);
        recyclerView = panelView.findViewById(R.id.floatRecView);

        editTextListener();

        // The clipboard listener is registered only up to Android P. On later versions
        // clipListener stays null, which onDestroy checks.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

                @Override
                public void onPrimaryClipChanged() {
                    // A cleared clipboard has no primary clip.
                    copiedText = clipboardManager.getPrimaryClip() == null ? null : clipboardManager.getPrimaryClip().getItemAt(0).getText();

                    if (copiedText != null) {

                        // This acts only while the bubble is showing and the service is not yet
                        // released. setText fires the text watcher, which runs setListData(false)
                        // and may set isAnim. setListData(true) then shows the definition only if
                        // the copied word is itself a key.
                        if (wm != null && collapsed.isShown()) {
                            editText.setText(String.valueOf(copiedText));
                            wm.updateViewLayout(bubbleView, windowParams);
                            word = copiedText.toString();
                            setListData(true);
                            if (isAnim) animate();
                        }
                    }
                }
            };
            clipboardManager.addPrimaryClipChangedListener(clipListener);
        }
    }

    /**
     * Also runs from the close option before the system calls it, so the release happens once,
     * while wm is still set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wm != null) {
            unregisterReceiver(mAdStatusReceiver);
            if (clipListener != null) clipboardManager.removePrimaryClipChangedListener(clipListener);
            // Only the window that is currently attached has a parent, so each removal runs only
            // when it is needed.
            if (bubbleView.getParent() != null) wm.removeView(bubbleView);
            if (panelView.getParent() != null) wm.removeView(panelView);
            wm = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; the service is used only by starting it.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Shows collapsed and hides expanded only when the clicked view is layoutExpanded. Both
        // views stay in their own windows.
        if (v.getId() == R.id.layoutExpanded) {
            collapsed.setVisibility(View.VISIBLE);
            expanded.setVisibility(View.GONE);
        }
    }

    private void editTextListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit closes the menu, including edits from setText.
                minimizeFloatingMenu();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // alldata is a static map shared with SearchListFragment. It is cleared before
                // each search so that old results don't mix in.
                if (SearchListFragment.alldata.size() > 0) {
                    SearchListFragment.alldata.clear();
                }

                // definitionView hides the list, and the next edit shows it again.
                if (!recyclerView.isShown()) recyclerView.setVisibility(View.VISIBLE);

                word = s.toString();

                if (!word.equals("")) {
                    // For example, "kitab" gives false and a word whose first letter is an
                    // Arabic-script letter gives true. Empty text gives false.
                    isUrdu = Character.UnicodeBlock.of(word.charAt(0)) == Character.UnicodeBlock.ARABIC;
                } else isUrdu = false;

                setListData(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * isFloat is true on the clipboard path, which shows a definition straight away when the word
     * is an exact key. When false, the result list is rebuilt.
     */
    public void setListData(boolean isFloat) {
        // word stays null until the first edit or clipboard change.
        if (word == null) {
            return;
        }
        // Locale.ROOT keeps lowercasing the same on every device; a Turkish locale, for example,
        // would map "I" to a dotless i.
        nain.searchword = word.toLowerCase(Locale.ROOT);

        if (!isUrdu) {
            // Each idxParser call gets Dict.pos and Dict.len right after the matching parseMyNain
            // call. A failure is only printed, and the list shows whatever alldata holds.
            try {
                nain.parseMyNain(dictDir + "/nain_endict.nain");
                nain.idxParser(dictDir + "/nain_endict.idx", Dict.pos, Dict.len);
                nain.parseMyNain(dictDir + "/nain_rodict.nain");
                nain.idxParser(dictDir + "/nain_rodict.idx", Dict.pos, Dict.len);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                nain.urduParser(dictDir + "/nain_urdict.idx");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isFloat) {
            // A new adapter is built on every edit, over the same static map.
            adapter = new ServiceItemAdapter(context);
            adapter.setFloatItem(this);
            adapter.setList(SearchListFragment.alldata);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            if (!(SearchListFragment.alldata.size() == 0)) isAnim = true;
        } else {
            // The lookup uses word as it was copied, not the lowercased searchword, so the key
            // must match in case.
            if (SearchListFragment.alldata.get(word) != null) {
                definitionView(Objects.requireNonNull(SearchListFragment.alldata.get(word)));
            }
        }
    }

    @Override
    public void onFloatItemClick(View view, Entries e, String word) {
        // setText fires the watcher, which searches again and shows the list. definitionView runs
        // after it and hides the list, so this order leaves the definition showing.
        editText.setText(word);
        editText.clearFocus();
        definitionView(e);
    }

    public void definitionView(Entries entries) {
        recyclerView.setVisibility(View.GONE);

        boolean isNainDict = false;

        // The entry list must not be empty. The first entry's dictionary path decides whether the
        // bracket and br cleanup applies to every entry.
        if (entries.getList().get(0).dict.endsWith("nain_endict")) {
            isNainDict = true;
        }


        for (int i = 0; i < entries.getList().size(); i++) {
            Data data = entries.getList().get(i);

            int len = data.len;
            int offset = data.offset;

            // Each entry names its dictionary path; its compressed text is in the same path plus
            // ".dz", read as len bytes from offset.
            DictZipFile dictZipFile = new DictZipFile(data.dict + ".dz");
            dictZipFile.seek(offset);

            byte[] bytes = new byte[len];
            try {
                dictZipFile.read(bytes, len);
                String meaning = new String(bytes, StandardCharsets.UTF_8);
                if (isNainDict) {
                    // For example, " [n.]<br>a book " becomes " n.<br>a book ", then " n.a book ",
                    // then "n.a book".
                    meaning = meaning.replaceAll("\\[|\\]", "")
                            .replaceFirst("<br>", "").trim();
                }

                // Keys follow the entry index. Only key 0 is displayed; a failed read puts a note
                // in its place.
                defstring.put(i, meaning);

            } catch (Exception e) {
                e.printStackTrace();
                defstring.put(i, "The meaning could not be read.");
            }
        }

        // The string form of each Data is what the history row stores.
        String dict1 = entries.getList().get(0).toString();
        String dict2 = "";

        if (entries.getList().size() > 1)
            dict2 = entries.getList().get(1).toString();

        // History stores the search word with the first two entries. dict2 is empty when there is
        // only one.
        dataHelper.addone("history", word, dict1, dict2);

        definitionText.setText(Html.fromHtml(defstring.get(0)));

        definitionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                // The putExtra call needs Entries to be Serializable or Parcelable.
                Intent intent = new Intent(context, MeaningActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("search_word", word);
                intent.putExtra("entries", entries);
                context.startActivity(intent);
                minimizeFloatingMenu();
                minimizeFloatingView();
            }
        });
    }

    /**
     * The panel must be attached here, since removeView throws IllegalArgumentException for a view
     * that is not attached. The flags go back to FLAG_NOT_FOCUSABLE before the bubble is re-added.
     */
    private void minimizeFloatingView() {
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wm.removeView(panelView);
        wm.addView(bubbleView, windowParams);
    }

    private void minimizeFloatingMenu() {
        if (menuOptions != null && menuOptions.isShown()) {
            menuOptions.setVisibility(View.GONE);
        }
    }

    private void animate() {
        // The bubble shrinks to 80% around its center over 500 ms and then grows back over another
        // 500 ms. setFillAfter keeps each end scale until the next animation starts.
        ScaleAnimation scaleShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShrink.setDuration(500);
        scaleShrink.setFillAfter(true);
        collapsed.startAnimation(scaleShrink);

        // The grow back starts when the shrink ends, since a second startAnimation would replace
        // the first at once.
        final ScaleAnimation scaleBack = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleBack.setDuration(500);
        scaleBack.setFillAfter(true);
        scaleShrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collapsed.startAnimation(scaleBack);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    //BroadcastReceiver
    private BroadcastReceiver mAdStatusReceiver;
    /**
     * Stays null unless the device runs Android P or lower.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private boolean mIsAdShowing = false;
}
