/*
 * Shows a paged list of DiscoverModel entries fetched from the server's migrate/getEvaluate
 * endpoint, with pull-to-refresh and load-more. initView creates the list and the adapter, then
 * requests the first page. getData's callback replaces or extends that list and advances
 * startIndex, which the refresh handler and loadNextPage pass back into getData. Five taps on the
 * title within one second flip the stored isApiRelease flag.
 */
package com.braravex.detector.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.braravex.detector.R;
import com.braravex.detector.config.StoragePaths;
import com.braravex.detector.base.BaseApplication;
import com.braravex.detector.base.BaseHandlerActivity;
import com.braravex.detector.base.ResultSubscriber;
import com.braravex.detector.util.AppUtils;
import com.braravex.detector.util.HttpHelper;
import com.braravex.detector.util.NetworkUtils;
import com.braravex.detector.model.DiscoverModel;
import com.braravex.detector.model.JsonResult;
import com.braravex.detector.ui.adapter.DiscoverRecyclerAdapter;
import com.braravex.detector.view.MyRecyclerView;
import com.braravex.detector.view.font.FangZhengTextView;
import com.braravex.detector.view.refresh.StressRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverActivity extends BaseHandlerActivity {

	@Bind(R.id.rv_discover)
	MyRecyclerView rvDiscover;
	@Bind(R.id.ptr_recyclerView)
	StressRefreshLayout ptrClassicFrameLayout;
	@Bind(R.id.tv_title_title)
	FangZhengTextView tvTitleTitle;

	/**
	 * The adapter is built with this same list object, and getData changes it in place before
	 * calling notifyDataSetChanged.
	 */
	List<DiscoverModel> discoverModels;
	DiscoverRecyclerAdapter adapter;
	/**
	 * 默认从0开始加载
	 */
	int startIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);
		ButterKnife.bind(this);
	}

	@Override
	protected void initView() {
		tvTitleTitle.setText("消息中心");
		discoverModels = new ArrayList<>();
		adapter = new DiscoverRecyclerAdapter(discoverModels, this);
		rvDiscover.setLayoutManager(new LinearLayoutManager(this));
		rvDiscover.setAdapter(adapter);
		getData(startIndex, 10, true);
	}

	private void getData(int start, int count, boolean isStart) {
		// The base URL is asked of StoragePaths on every request instead of being kept in a field.
		String url = StoragePaths.getReleaseServer() + "migrate/getEvaluate";
		Map<String, String> params = new HashMap<>();
		// 参数
		params.put("platform", "1");
		params.put("source", "2");
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		// header中
		Map<String, String> header = new HashMap<>();
		header.put("ver", "3");
		HttpHelper.getByMap(this, url, params, header, new ResultSubscriber(this) {

			@Override
			public void onCompleted() {
				super.onCompleted();
			}

			@Override
			public void onError(Throwable e) {
				// The refresh indicator is also ended on failure, so a failed pull-to-refresh does
				// not keep spinning.
				super.onError(e);
				if (ptrClassicFrameLayout != null)
					ptrClassicFrameLayout.refreshComplete();
			}

			@Override
			public void onNext(final JsonResult result) {
				if (ptrClassicFrameLayout != null)
					ptrClassicFrameLayout.refreshComplete();
				if (result == null) {
					// A null result shows a network toast only when the device is offline;
					// otherwise it is dropped without any message.
					if (!NetworkUtils.isConnected(DiscoverActivity.this)) {
						AppUtils.showToast(DiscoverActivity.this, "网络错误,请检查联网状态");
					}
				} else {
					if (result.getStatus() != 1) {
						// status 不为 1 表示请求失败
						if (!TextUtils.isEmpty(result.getMsg())) {
							AppUtils.showToast(DiscoverActivity.this, result.getMsg());
						}
					} else {
						// 成功获取discover model
						// 判断刷新类型
						if (isStart) {
							discoverModels.clear();
						}
						// Converting the data to JSON text and parsing it back turns whatever
						// structure getData() returns into typed DiscoverModel objects.
						List<DiscoverModel> temp =
								JSON.parseArray(JSON.toJSONString(result.getData()), DiscoverModel.class);
						// An empty page leaves startIndex unchanged, so the next load-more
						// requests the same start.
						if (temp != null && temp.size() != 0) {
							discoverModels.addAll(temp);
							// startIndex counts non-empty pages, not items: after two such pages
							// it is 2, and the next load sends start=2 with count=10.
							startIndex++;
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void setListener() {
		rvDiscover.setOnLoadMoreListener(DiscoverLoadMoreListener.create(this));
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				startIndex = 0;
				getData(startIndex, 10, true);
			}
		});
		// Sets a minimum loading time of 3000 ms on the refresh layout, so even a fast response
		// keeps the refresh state for three seconds.
		ptrClassicFrameLayout.setLoadingMinTime(3000);
	}

	// 滑到底部加载下一页
	void loadNextPage() {
		// Passing false appends to the current list, starting from the value that the last
		// non-empty page left in startIndex.
		getData(startIndex, 10, false);
	}

	// 一秒内连续点击标题五次切换服务器
	long[] mHits = new long[5];

	@OnClick(R.id.tv_title_title)
	void onClickTitle() {
		// Shifts the last five tap times left by one and stores the current tap at the end, so
		// mHits[0] holds the tap made four taps earlier.
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		// Taps at 0, 200, 400, 600 and 800 ms leave mHits[0] = 0, which is within 1000 ms of 800,
		// so the fifth tap toggles the flag.
		if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
			// The flag reads as true when it is unset, so the first toggle always writes false.
			if (BaseApplication.getInstance().sp.getBoolean("isApiRelease", true)) {
				// 当前为正式服务器,切换到测试服务器
				BaseApplication.getInstance().sp.edit().putBoolean("isApiRelease", false).apply();
				AppUtils.showToast(this, "已经切换到测试服务器");
				// Clearing the history matters: without it, a sixth tap at 1000 ms would see
				// mHits[0] = 200 and toggle straight back.
				mHits = new long[5];
			} else {
				// 当前为测试服务器,切换回正式服务器
				BaseApplication.getInstance().sp.edit().putBoolean("isApiRelease", true).apply();
				AppUtils.showToast(this, "已经切换到正式服务器");
				mHits = new long[5];
			}
		}
	}

	@OnClick(R.id.tv_title_back)
	public void onClickBack() {
		finish();
	}

	@Override
	protected void handler(int msgWhat) {

	}
}
