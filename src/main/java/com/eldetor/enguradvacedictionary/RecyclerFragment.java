/*
 * Shows the home grid of eight feature tiles and handles both tile taps and navigation-drawer
 * picks, which lead to the same actions. onCreateView builds the tile list, gives it to
 * HomeRecyclerAdapter as a two-column grid, registers the overlay-permission launcher and sets
 * this fragment as the listener of the host activity's drawer. Tile positions and drawer ids map
 * to the same steps: start the floating live-search service, open the image cropper for OCR, or
 * open ContentActivity with a list_condition extra from "1" to "6". The launcher must be
 * registered before createLiveSearchView runs, because a missing overlay permission sends the user
 * to system settings through it.
 */
package com.eldetor.enguradvacedictionary;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.eldetor.enguradvacedictionary.content.ContentActivity;
import com.eldetor.enguradvacedictionary.floatingView.FloatingViewService;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

/**
 * Acts as the adapter's click callback (RecItem) and as the drawer's item listener, so both kinds
 * of input arrive at this one object.
 */
public class RecyclerFragment extends Fragment implements HomeRecyclerAdapter.RecItem, NavigationView.OnNavigationItemSelectedListener {
    RecyclerView recyclerView;
    /**
     * Tile order matters: onItemClick chooses the action by position, not by the tile's content.
     * The overlay callback also checks this field for null before starting the service.
     */
    ArrayList<HomeFeatures> list;
    HomeRecyclerAdapter adapter;
    ActivityResultLauncher<Intent> overlayPermissionLauncher;
    /**
     * Passed with the camera permission request. Because the request is made on the activity, the
     * answer goes to the activity's onRequestPermissionsResult under this code.
     */
    public static final int CAMERA_CODE = 332;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Registers the overlay-permission launcher. Registration is only allowed before the
        // fragment is past CREATED, and createLiveSearchView needs overlayPermissionLauncher to be
        // set before any click can reach it.
        registerOverlayPermissionLauncher();
        // Passing this as the RecItem makes the adapter call back into onItemClick on each tap.
        adapter = new HomeRecyclerAdapter(getContext(), this);
        list = new ArrayList<>();
        // The index in this list is the position that onItemClick receives: 0 is live search, 1 is
        // OCR, and 2 to 7 are the topic screens. Those open ContentActivity with list_condition
        // "1" to "6" in the same order. For example, Clauses at index 5 sends "4".
        list.add(new HomeFeatures("Live search", "Live Window", "#779cf8", R.drawable.ic_lives_search));
        list.add(new HomeFeatures("Text to Image", "OCR", "#4f4ead", R.drawable.ic_ocr));
        list.add(new HomeFeatures("Topics 28 ", "Tenses", "#7e80bd", R.drawable.ic_tenses));
        list.add(new HomeFeatures("Topics 51", "Parts of Speech", "#fe9195", R.drawable.ic_parts_of_speech));
        list.add(new HomeFeatures("Topics 5", "Modal Verbs", "#779cf8", R.drawable.ic_modal));
        list.add(new HomeFeatures("Topics 16", "Clauses", "#4f4ead", R.drawable.ic_clauses));
        list.add(new HomeFeatures("Topics 5", "Idiom", "#7e80bd", R.drawable.ic_idioms));
        list.add(new HomeFeatures("Topics 17", "Vocabulary", "#fe9195", R.drawable.ic_vocabulary));

        adapter.setList(list);
        recyclerView.setAdapter(adapter);
        // Two columns, so the eight tiles fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Searches the host activity's view tree, not this fragment's layout. The host must
        // contain navigation_view_main, or the next line throws a NullPointerException.
        NavigationView navigationView = getActivity().findViewById(R.id.navigation_view_main);
        navigationView.setNavigationItemSelectedListener(this);
        return view;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Each position leads to the same action as its drawer item in onNavigationItemSelected. A
        // position outside 0 to 7 does nothing.
        if (position == 0) {
            createLiveSearchView();
        } else if (position == 1) {
            checkCameraPermission();
            // The cropper is started from the host activity, so the cropped result goes to the
            // activity's onActivityResult, not to this fragment.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getActivity());
        } else if (position == 2) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            // The extra is a String, not an int, and ContentActivity receives the same values from
            // the drawer branches.
            intent.putExtra("list_condition", "1");
            getActivity().startActivity(intent);
        } else if (position == 3) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "2");
            getActivity().startActivity(intent);
        } else if (position == 4) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "3");
            getActivity().startActivity(intent);
        } else if (position == 5) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "4");
            getActivity().startActivity(intent);
        } else if (position == 6) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "5");
            getActivity().startActivity(intent);
        } else if (position == 7) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "6");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Starts the floating live-search service when overlays are allowed. Otherwise it opens the
     * system overlay settings for this package, and the launcher's callback finishes the job on
     * return.
     */
    public void createLiveSearchView() {
        if (Settings.canDrawOverlays(getActivity())) {
            getActivity().startService(new Intent(getActivity(), FloatingViewService.class));
            // The grid is redrawn once the service has been started.
            adapter.notifyDataSetChanged();
        } else {
            // The package: URI opens the overlay settings page for this app only, not the list of
            // all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            overlayPermissionLauncher.launch(intent);
            // The settings screen opens while the toast is showing. The launcher's callback then
            // starts the service if the user granted the permission there.
            Toast.makeText(getActivity(), "You need windows permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The callback ignores the result code and asks canDrawOverlays again, so the user's actual
     * choice in settings decides the outcome, whatever button they used to return.
     */
    public void registerOverlayPermissionLauncher() {
        overlayPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (Settings.canDrawOverlays(getActivity())) {
                    Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
                    // The list is built in onCreateView after this registration. The service
                    // starts only once the list exists.
                    if (list != null) {
                        getActivity().startService(new Intent(getActivity(), FloatingViewService.class));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks only when the camera permission is missing; if it is already granted, nothing happens.
     */
    private void checkCameraPermission() {
        if ((getActivity().checkSelfPermission(
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_CODE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handled ids return true so the drawer shows the item as selected. Any other id falls
        // through to return false.
        int itemId = item.getItemId();

        if (itemId == R.id.nav_live_window) {
            createLiveSearchView();
            return true;
        } else if (itemId == R.id.nav_ocr) {
            checkCameraPermission();
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getActivity());
            return true;
        } else if (itemId == R.id.nav_about) {
            // Html.fromHtml turns the <br> and <b> tags in the message into line breaks and bold
            // text in the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("English Urdu Dictionary");
            builder.setMessage(Html.fromHtml("Over more than 3 lac offline words including Roman, Urdu and English.<br>Live Search,OCR, Quiz, Grammar, and much more! <br><b>Version: 2.2.5<b>"));
            builder.create().show();
            return true;
        } else if (itemId == R.id.nav_tenses) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "1");
            getActivity().startActivity(intent);
            return true;
        } else if (itemId == R.id.nav_pof) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "2");
            getActivity().startActivity(intent);
            return true;
        } else if (itemId == R.id.nav_modal) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "3");
            getActivity().startActivity(intent);
            return true;
        } else if (itemId == R.id.nav_clauses) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "4");
            getActivity().startActivity(intent);
            return true;
        } else if (itemId == R.id.nav_idioms) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "5");
            getActivity().startActivity(intent);
            return true;
        } else if (itemId == R.id.nav_vocabulary) {
            Intent intent = new Intent(getContext(), ContentActivity.class);
            intent.putExtra("list_condition", "6");
            getActivity().startActivity(intent);
            return true;
        } else if (itemId == R.id.rate_us) {
            // ACTION_VIEW lets any installed app that handles the store link open it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.eldetor.enguradvacedictionary"));
            startActivity(intent);
            return true;
        } else if (itemId == R.id.nav_share) {
            // ACTION_SEND with text/plain, shown through a chooser, lets the user pick any app
            // that shares text. The subject and body go in the standard extras.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String body = "Discover the English Urdu Dictionary \u2013 a free app packed with powerful features designed to enhance your language learning experience. Download it now on the Play Store and explore its benefits! \nhttps://play.google.com/store/apps/details?id=com.eldetor.enguradvacedictionary";
            String subject = "English Urdu Dictionary";
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(intent, "Share application"));
            return true;
        } else if (itemId == R.id.nav_contact) {
            // ACTION_SENDTO with a mailto URI limits the targets to mail apps, and the subject is
            // prefilled.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@dictionary-app.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "English Urdu Dictionary");
            startActivity(Intent.createChooser(intent, "Send Email..."));
            return true;
        } else if (itemId == R.id.nav_privacy) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.dictionary-app.example/p/apps-privacy-policy.html"));
            startActivity(intent);
            return true;
        }
        // Ids not handled above reach here, so the drawer does not mark them as selected.
        return false;
    }
}
