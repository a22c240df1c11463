/*
 * Shows share targets in a grid and sends the share text to whichever one is tapped. onCreate
 * wires the views, then refreshView loads the app list on a new thread and hands it to the adapter
 * on the UI thread. A click acts on the item's package name: "copy" and "more" run built-in
 * actions, the messaging package shares through an sms scheme, and any other package launches its
 * matching activity directly.
 */
package co.belvodex.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import co.belvodex.activity.BaseActivity;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import java.util.List;

public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Toolbar mToolbar = null;
	private GridView mInviteAppGridView = null;
	private AppListAdapter mAppListAdapter = null;
	private ShareLogic mShareLogic = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		initToolbar();
		initView();
		initData();
		initEvent();

		refreshView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list may still be null until the background load finishes, so a click then is
		// ignored, as is any position beyond the list.
		List<ShareItem> list = mShareLogic.getAppList();
		if(list == null || position >= list.size()) {
			return;
		}
	
		ShareItem shareItem = list.get(position);
		Intent shareIntent = mShareLogic.getShareIntent();
		if(shareItem == null) {
			return;
		}
	
		// The package name doubles as a tag here: "copy" and "more" select built-in actions
		// instead of an app.
		if("copy".equals(shareItem.getPackageName())) {
			mShareLogic.copyShareText();
			Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
		} else if ("more".equals(shareItem.getPackageName())) {
			mShareLogic.showChooser(shareIntent, getString(R.string.invite_friends_str));
		} else if("com.android.mms".equals(shareItem.getPackageName())) {
			mShareLogic.shareViaScheme("sms", mShareLogic.getShareText());
		} else if(mShareLogic.findResolveInfo(shareItem.getPackageName()) != null) {
			ShareIntents.startWithTarget(this, shareIntent, mShareLogic.findResolveInfo(shareItem.getPackageName()));
		}
	}

	private void initToolbar() {
		mToolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
		setSupportActionBar(mToolbar);
		setTitle(R.string.share_str);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setTitleTextColor(Color.WHITE);

		mToolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		mInviteAppGridView = (GridView) findViewById(R.id.invite_app_grid_view);
	}

	private void initData() {
		// The adapter starts with no data; refreshView fills it once the list has loaded.
		mAppListAdapter = new AppListAdapter(this, null);
		mInviteAppGridView.setAdapter(mAppListAdapter);
		// mShareLogic must exist before refreshView runs and before any click arrives.
		mShareLogic = new ShareLogic(this);
	}

	private void initEvent() {
		mInviteAppGridView.setOnItemClickListener(this);
	}

	private void refreshView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mShareLogic.loadAppList();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The load may finish after the user has left, so a finishing activity
						// skips the adapter update.
						if (isFinishing()) {
							return;
						}
						mAppListAdapter.setDataList(mShareLogic.getAppList());
						mAppListAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
