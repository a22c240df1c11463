/*
 * Shows a "more" screen with a toolbar whose back arrow closes the activity, a version label, and
 * five rows. Each row's click passes this activity to one SupportActions method. onCreate must set
 * the layout before the init methods run, because each of them looks its views up by id.
 */
package co.belvodex.more;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import co.belvodex.activity.BaseActivity;
import co.belvodex.common.system.AppInfo;
import co.belvodex.support.SupportActions;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

public class MoreActivity extends BaseActivity {
	private Toolbar toolbar = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		initToolbar();
		initVersion();
		initClickListeners();
	}

	private void initToolbar() {
		// The toolbar id comes from the com.google.android.gms R class, and the cast assumes the
		// layout holds a Toolbar under it.
		toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle(R.string.more_str);

		// getSupportActionBar is non-null here because setSupportActionBar has just installed the
		// toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(Color.WHITE);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish closes only this activity, returning to whatever started it.
				finish();
			}
		});
	}

	/**
	 * The label reads "RELEASE " followed by the version name that AppInfo reports.
	 */
	private void initVersion() {
		((TextView)findViewById(R.id.version)).setText("RELEASE " + AppInfo.getVersionName());
	}

	private void initClickListeners() {
		// Each row id must exist in more_activity, or findViewById returns null and
		// setOnClickListener throws.
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportActions.sendFeedbackEmail(MoreActivity.this);
			}
		});
		findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportActions.showDialog(MoreActivity.this);
			}
		});
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportActions.openShare(MoreActivity.this);
			}
		});
		findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportActions.openFaq(MoreActivity.this);
			}
		});
		findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SupportActions.openWebPage(MoreActivity.this);
			}
		});
	}
}
