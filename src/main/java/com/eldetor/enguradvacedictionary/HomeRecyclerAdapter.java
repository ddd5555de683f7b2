/*
 * Binds a list of HomeFeatures to list_item rows, each showing a background color, two texts and
 * an icon. Row clicks are forwarded with their position to the RecItem given at construction.
 * setList swaps in a new list and redraws all rows.
 */
package com.eldetor.enguradvacedictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {

     /**
      * Starts empty, so getItemCount is 0 until setList is called.
      */
     ArrayList<HomeFeatures> list=new ArrayList<>();
   Context context;
   RecItem recItem;
    HomeRecyclerAdapter(Context context,RecItem recItem) {
        this.context = context;
        this.recItem=recItem;
    }
    public interface RecItem{
        void onItemClick(View v,int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeRecyclerAdapter.ViewHolder holder, int position) {
        // getColor must return a string Color.parseColor accepts, such as "#FF8800"; other strings
        // make it throw IllegalArgumentException. getImageSrc is used as a drawable resource id.
        holder.relativeLayout.setBackgroundColor(Color.parseColor(list.get(position).getColor()));
        holder.textView1.setText(list.get(position).getName());
        holder.textView2.setText(list.get(position).getFeature());
        Drawable icon= ResourcesCompat
                .getDrawable(context.getResources(),list.get(position).getImageSrc(),null);
        holder.imageView.setImageDrawable(icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setList(ArrayList<HomeFeatures> list) {
        // Keeps the caller's list itself, so later changes to that list show only after another
        // notify call.
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView1,textView2;
        RelativeLayout relativeLayout;
        ImageView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1=itemView.findViewById(R.id.text1);
            textView2=itemView.findViewById(R.id.text2);
            relativeLayout=itemView.findViewById(R.id.list_container);
            imageView=itemView.findViewById(R.id.home_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(recItem!=null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row's position
                // is not known, such as after its removal, so the listener can receive -1.
                recItem.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
