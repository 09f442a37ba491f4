/*
 * Pages through a product's gallery images, one ImageView page per image, loading each with
 * Picasso and a placeholder. Pages are inflated only when first needed and cached in mViewList by
 * position, so returning to a page reuses its view and loads the image again. Tapping an image
 * hides the keyboard. That step casts the context to Activity, so the adapter must be built with
 * an Activity.
 */
package com.melnorex.huajindealers.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.ProductDetailsBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsTopImageAdapter extends PagerAdapter {

    private OnSetrateChangeClickListener mListener;

    public interface OnSetrateChangeClickListener {
        public void onSetratechangeClick(int position);
    }

    private Context mContext;
    private List<ProductDetailsBean.GalleryImagesEntity> mProductList;
    /**
     * Page cache indexed by position. Entries are only ever appended, and destroyItem does not
     * remove them.
     */
    private List<View> mViewList;
    private List<String> rateList;
    private LayoutInflater mInflater;


    public ProductDetailsTopImageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mViewList = new ArrayList<View>();
    }

    public void setAdapterData(List<ProductDetailsBean.GalleryImagesEntity> mProductList) {
        this.mProductList = mProductList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty image list gives zero pages.
        return mProductList != null && mProductList.size() > 0 ? mProductList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        ViewHolder holder;
        // A new page is inflated only when the cache has no entry at this index; the new view is
        // appended to the end of the cache.
        if (mViewList.size() <= position) {
            // Inflated with no parent because the view is added to the container explicitly below.
            view = mInflater.inflate(R.layout.activity_product_details_top_image, null);
            holder = new ViewHolder();
            holder.top_image = (ImageView) view.findViewById(R.id.top_image);

            view.setTag(holder);
            mViewList.add(view);
        } else {
            view = mViewList.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // The image is requested again on every instantiate, including for cached views.
        Picasso.with(mContext)
                .load(mProductList.get(position).getImage_url())
                .placeholder(R.mipmap.default_network_image)
                .into(holder.top_image);
        holder.top_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuaJinUtils.exitKeyboard((Activity) mContext);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the cached view from the pager but keeps it in mViewList for later reuse.
        container.removeView(mViewList.get(position));
    }

    static class ViewHolder {
        ImageView top_image;
    }


    public void setOnSetrateClickListener(OnSetrateChangeClickListener listener) {
        this.mListener = listener;
    }

}
