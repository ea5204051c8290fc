/*
 * Shows BasicsTable records as RecyclerView rows from item_doc_list, with the title on the first
 * line and the remark as subtitle. A tap on the whole row sends its position to the listener set
 * by setOnItemClickListener; the caller turns that back into a record with getBasicsTables. The
 * list is kept by reference, and setBasicsTables swaps it without notifying, so a refresh call
 * must follow.
 */
package com.tordatia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.BasicsTable;

import java.util.List;

public class DocListAdapter extends RecyclerView.Adapter<DocListAdapter.ViewHolder>  {
    List<BasicsTable> basicsTables;

    public DocListAdapter(List<BasicsTable> basicsTables) {
        this.basicsTables = basicsTables;
    }

    public List<BasicsTable> getBasicsTables() {
        return basicsTables;
    }

    public void setBasicsTables(List<BasicsTable> basicsTables) {
        this.basicsTables = basicsTables;
    }

    /**
     * Null until setOnItemClickListener is called; taps before that are dropped.
     */
    OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BasicsTable basicsTable = basicsTables.get(position);
        holder.tvDocTitle.setText(basicsTable.getTitle());
        // The remark is set as is, so a null remark leaves the subtitle empty rather than failing.
        String content = basicsTable.getRemark();
        holder.tvSubTitle.setText(content);
        // A fresh listener per bind captures this bind's position; a recycled view gets its
        // listener replaced, so taps never report an earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list here throws, so the constructor or setter must get a real list.
        return basicsTables.size();
    }

    /**
     * Holds the title and subtitle views found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDocTitle;
        TextView tvSubTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDocTitle = (TextView) itemView.findViewById(R.id.item_doc_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.item_doc_subtitle);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
