/*
 * Shows CourseTypeBean entries as RecyclerView rows from item_course_type, each showing only the
 * type name. A tap anywhere on a row passes its position to the listener registered through
 * setOnItemClickListener, which maps it back to the bean with getCourseTypeBeans.
 * setCourseTypeBeans replaces the list reference without notifying the RecyclerView, so a refresh
 * call must follow.
 */
package com.tordatia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.CourseTypeBean;

import java.util.List;

public class CourseTypeAdapter extends RecyclerView.Adapter<CourseTypeAdapter.ViewHolder>  {
    List<CourseTypeBean> courseTypeBeans;

    public CourseTypeAdapter(List<CourseTypeBean> courseTypeBeans) {
        this.courseTypeBeans = courseTypeBeans;
    }

    public List<CourseTypeBean> getCourseTypeBeans() {
        return courseTypeBeans;
    }

    public void setCourseTypeBeans(List<CourseTypeBean> courseTypeBeans) {
        this.courseTypeBeans = courseTypeBeans;
    }

    /**
     * When unset, row taps do nothing.
     */
    OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The position is an index into the current list; after the list is swapped without a
        // refresh, this can read past its end.
        CourseTypeBean courseTypeBean = courseTypeBeans.get(position);
        holder.tvCourseType.setText(courseTypeBean.getCouresTyep_Name());
        // The click target is the whole item view, and the listener keeps the position from this
        // bind.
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
        // Throws if the list is null, so a list must be supplied before the adapter is attached.
        return courseTypeBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCourseType;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCourseType = (TextView) itemView.findViewById(R.id.tv_course_type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
