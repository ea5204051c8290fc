/*
 * Shows DocType entries as RecyclerView rows from item_doc_type, each showing the comment name.
 * Only the rl_doc_type layout inside each row takes taps, and each tap passes the row position to
 * the listener from setOnItemClickListener. The caller reads the clicked entry back through
 * getDocTypes. setDocTypes replaces the list without notifying the RecyclerView.
 */
package com.tordatia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.DocType;

import java.util.List;

public class DocTypeAdapter extends RecyclerView.Adapter<DocTypeAdapter.ViewHolder>  {
    List<DocType> docTypes;

    /**
     * Optional; the click handler checks it for null, so it may be set before or after the adapter
     * is attached.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DocTypeAdapter(List<DocType> docTypes) {
        this.docTypes = docTypes;
    }

    public List<DocType> getDocTypes() {
        return docTypes;
    }

    public void setDocTypes(List<DocType> docTypes) {
        this.docTypes = docTypes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Indexes the list with the position the RecyclerView is binding.
        DocType docType = docTypes.get(position);
        holder.tvDocType.setText(docType.getComment_Name());
        // The tap target is the inner layout, not the whole item view, so taps outside it in the
        // row are not reported.
        holder.rlDocType.setOnClickListener(new View.OnClickListener() {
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
        // The list must be non-null, since its size is read directly.
        return docTypes.size();
    }

    /**
     * Keeps the label and its clickable container so each bind reuses them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDocType;
        RelativeLayout rlDocType;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDocType = (TextView) itemView.findViewById(R.id.tv_doc_type);
            rlDocType = (RelativeLayout) itemView.findViewById(R.id.rl_doc_type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
