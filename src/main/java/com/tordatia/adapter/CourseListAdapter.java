/*
 * Binds each CourseBean's title and subtitle to a row and forwards taps, by position, to one
 * optional listener. The list can be read or replaced from outside.
 */
package com.tordatia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.CourseBean;

import java.util.List;

/**
 * RecyclerView adapter for course rows, showing the title with the subtitle below.
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {
    /**
     * Held by reference, so getCourseBeans hands out the adapter's own list. Changes to it, or a
     * new list from setCourseBeans, show only after the caller notifies the adapter.
     */
    List<CourseBean> courseBeans;
    OnItemClickListener onItemClickListener;

    public CourseListAdapter(List<CourseBean> courseBeans) {
        this.courseBeans = courseBeans;
    }

    public List<CourseBean> getCourseBeans() {
        return courseBeans;
    }

    public void setCourseBeans(List<CourseBean> courseBeans) {
        this.courseBeans = courseBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CourseBean courseBean = courseBeans.get(position);
        holder.tvTitle.setText(courseBean.getTitle());
        holder.tvSubTitle.setText(courseBean.getSubtitle());
        // A new listener is set on every bind, replacing the one from the row's previous item, and
        // it captures the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while no listener is set.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courseBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the two text views once per holder, so binding only sets text.
            tvTitle = (TextView) itemView.findViewById(R.id.item_doc_title);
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
