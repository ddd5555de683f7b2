/*
 * Shows one dictionary entry held in the static def, which the caller sets before creating the
 * fragment. onCreateView splits it at the bolded Definition heading, puts the part before the
 * heading into meaningView, and puts the heading plus the rest into englishView, both rendered as
 * HTML.
 */
package com.eldetor.enguradvacedictionary;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AllFragment extends Fragment {

    TextView meaningView,englishView;
    /**
     * Read only in onCreateView, so it must hold the wanted entry before the fragment's view is
     * created.
     */
    public static String def;

    public AllFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        meaningView=view.findViewById(R.id.meaningView);
        englishView=view.findViewById(R.id.englishView);

        String[] strings =new String[0];
        // Only the split depends on this check; when def is empty, strings stays empty and the
        // else branch shows def as it is in meaningView.
        if(!def.isEmpty())
            strings= def.split("<br><br><b><i>Definition</i></b><br>");
            if (strings.length>=2){
                String meaning=strings[0];
                String definition="<b><i>Definition</i></b><br>"+strings[1];
                meaningView.setText(Html.fromHtml(meaning));
                englishView.setText(Html.fromHtml(definition));
                meaningView.setVisibility(View.VISIBLE);
                englishView.setVisibility(View.VISIBLE);
            }
            else {
                meaningView.setText(Html.fromHtml(def));
                meaningView.setVisibility(View.VISIBLE);
            }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
