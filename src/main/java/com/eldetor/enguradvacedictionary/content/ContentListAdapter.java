/*
 * Binds chapter titles to rows of a RecyclerView and opens ContentDisplay for the tapped row. The
 * chapter code given to the constructor picks an asset folder in getListUri, and each row's page
 * path is that folder plus its 1-based position plus ".html"; for example code "3" at position 0
 * gives "modal/1.html". setList swaps in a new list and redraws all rows.
 */
package com.eldetor.enguradvacedictionary.content;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetor.enguradvacedictionary.R;

import java.util.ArrayList;

public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ViewHolder>
{
    /**
     * Starts empty, so the view shows no rows until setList is called.
     */
    ArrayList<ContentLIstModel> list = new ArrayList<>();
    @NonNull
    Context context;
    private String list_condition;

    ContentListAdapter(@NonNull Context context, String list_condition)
    {
        this.context = context;
        this.list_condition = list_condition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // The holder looked up the TextView once when it was created, so binding only sets text
        // and the click listener.
        TextView textView1 = holder.textView1;
        textView1.setText(list.get(position).getTopic());

        // Asset pages are numbered from 1 in list order
        String book_uri_value = getListUri() + (position + 1) + ".html";

        // The listener captures this row's path, and rebinding a recycled holder replaces it, so a
        // tap always opens the page of the row now shown.
        textView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The context is the launching activity, so starting ContentDisplay from it needs
                // no new-task flag.
                Intent intent = new Intent(context, ContentDisplay.class);
                intent.putExtra("book_uri", book_uri_value);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView1;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            textView1 = itemView.findViewById(R.id.content_item_text);
        }
    }

    public void setList(ArrayList<ContentLIstModel> list)
    {
        this.list = list;
        // notifyDataSetChanged rebinds every visible row, which also refreshes each row's stored
        // page path.
        notifyDataSetChanged();
    }

    /**
     * Codes outside "1" to "6" keep "-1", giving page paths such as "-11.html" for the first row.
     */
    private String getListUri()
    {
        String book_uri = "-1";

        switch (list_condition)
        {
            case "1":
                book_uri = "tenses/";
                break;
            case "2":
                book_uri = "pos/";
                break;
            case "3":
                book_uri = "modal/";
                break;
            case "4":
                book_uri = "clauses/";
                break;
            case "5":
                book_uri = "idiom/";
                break;
            case "6":
                book_uri = "vocabulary/";
                break;

        }
        return book_uri;
    }
}
