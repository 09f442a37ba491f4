/*
 * Lists product reviews with title, text, nickname and time, plus three star bars for the price,
 * cost and quality ratings. The rows are read-only: setAdapterData swaps in the list and repaints
 * all rows, and binding maps each integer rating to a star count.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.ReviewsListBean;

import java.util.Collections;
import java.util.List;

public class ReviewsListAdapter extends RecyclerView.Adapter<ReviewsListAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before data arrives.
     */
    private List<ReviewsListBean.ReviewsEntity> reviewsList = Collections.emptyList();
    private final Context context;

    public ReviewsListAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * The list is kept by reference. Later changes to it show only after another call or a notify.
     */
    public void setAdapterData(List<ReviewsListBean.ReviewsEntity> reviewsList) {
        this.reviewsList = reviewsList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_reviews_list_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Each review must carry a rating object, because getRating() is dereferenced once for
        // each of the three bars.
        ReviewsListBean.ReviewsEntity bean = reviewsList.get(position);

        viewHolder.create_time.setText(bean.getCreate_time());
        viewHolder.tv_content.setText(bean.getDetail());
        viewHolder.tv_name.setText(bean.getNickname());
        viewHolder.tv_title.setText(bean.getTitle());
        setRatingStar(bean.getRating().getPrice(),viewHolder.ratingbar1);
        setRatingStar(bean.getRating().getCost(), viewHolder.ratingbar2);
        setRatingStar(bean.getRating().getQuality(), viewHolder.ratingbar3);
    }


    @Override
    public int getItemCount() {
        return reviewsList.size();
    }

    /**
     * Holds the row's text views and the three rating bars, looked up once when the row layout is
     * inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_name;
        private final TextView create_time;
        private final TextView tv_title;
        private final TextView tv_content;
        private final RatingBar ratingbar1;
        private final RatingBar ratingbar2;
        private final RatingBar ratingbar3;
        public ViewHolder(View view) {

            super(view);

            tv_name = (TextView) view.findViewById(R.id.reviews_tv_name);
            create_time = (TextView) view.findViewById(R.id.reviews_tv_create_time);
            tv_title = (TextView) view.findViewById(R.id.reviews_tv_title);
            tv_content = (TextView) view.findViewById(R.id.reviews_tv_content);
            ratingbar1 = (RatingBar) view.findViewById(R.id.ratingbar1);
            ratingbar2 = (RatingBar) view.findViewById(R.id.ratingbar2);
            ratingbar3 = (RatingBar) view.findViewById(R.id.ratingbar3);
        }
    }
    /**
     * Maps 100, 80, 60, 40 and 20 to 5, 4, 3, 2 and 1 stars; for example, 60 gives 3 stars. Any
     * other value, such as 0 or 70, makes no call, so the bar keeps whatever star count it last
     * showed.
     */
    private void setRatingStar(int ratingNum, RatingBar ratingView){
        if (ratingNum==100){
            ratingView.setStar(5);
        }else if (ratingNum==80){
            ratingView.setStar(4);
        }else if (ratingNum==60){
            ratingView.setStar(3);
        }else if (ratingNum==40){
            ratingView.setStar(2);
        }else if (ratingNum==20){
            ratingView.setStar(1);
        }
    }

}
