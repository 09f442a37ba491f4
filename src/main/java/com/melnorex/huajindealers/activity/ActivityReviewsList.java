/*
 * Shows the reviews for one product in a divided vertical list. The product id arrives as the
 * "productID" intent extra and is appended to the reviews URL. The response is parsed by
 * JsonParse.parseReviewsJson; a null result brings a "no reviews" toast, otherwise setAdapterView
 * binds the reviews.
 */
package com.melnorex.huajindealers.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.ReviewsListAdapter;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.bean.ReviewsListBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ActivityReviewsList extends BaseActivity {

	private static final String TAG = "ActivityReviewsList";

	private RecyclerView mRecyclerView;
	private String productID;
	ReviewsListBean reviewsListBean;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviews_list);
		// Read before initData runs, because the request URL is built from it.
		productID = getIntent().getStringExtra("productID");
		initView();
		initData();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
		tvTitle.setText("用户评论");
		RelativeLayout rlTitleLeftBack = (RelativeLayout)findViewById(R.id.rl_title_left_back);
		rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityReviewsList.this.finish();
			}
		});
		mRecyclerView = (RecyclerView) findViewById(R.id.reviews_list_recyclerView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The divider is light grey, rgb(226,227,227), with its height and side margins taken from
		// dimension resources.
		mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
		.color(Color.rgb(226,227,227))
		.sizeResId(R.dimen.divider_height)
		.marginResId(R.dimen.divider_margin_left,R.dimen.divider_margin_right)
		.build());
		
	}

	private void initData() {
		mProgressDialog.showDialog();
		// The product id is appended straight to the end of the endpoint, with no separator added
		// here.
		HttpRequestWith.GetHttp(this, HuaJinApi.PRODUCT_REVIEWS_LIST+productID, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				HuaJinLogUtils.i(TAG + "------", result);
				// The dialog is dismissed before parsing, so it closes whatever the parse result
				// is.
				mProgressDialog.removeDialog();
				reviewsListBean = JsonParse.parseReviewsJson(result);
				// A null bean means the reply could not be turned into a review list.
				if(reviewsListBean!=null){
					setAdapterView();
				}else {
					HuaJinUtils.showToastMessage(ActivityReviewsList.this, "对不起,目前暂无评论");
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				mProgressDialog.removeDialog();
				e.printStackTrace();
			}
		});
	}


	private void setAdapterView(){
		List<ReviewsListBean.ReviewsEntity> beanList = reviewsListBean.getReviews();
		// A parsed but empty list leaves the RecyclerView without an adapter and shows no message,
		// unlike the null case.
		if(beanList.size()>0){
		ReviewsListAdapter adapter = new ReviewsListAdapter(this);
		adapter.setAdapterData(beanList);
		mRecyclerView.setAdapter(adapter);
		}
	}
}
