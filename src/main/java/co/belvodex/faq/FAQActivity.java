/*
 * Shows the FAQ screen: a toolbar whose back arrow finishes the activity, a loading animation, and
 * a single-column list of expandable questions. onCreate sets up the toolbar and the list, then
 * loads the entries on a worker thread. The result is applied on the UI thread, which swaps the
 * spinner for the list, fills the adapter and, after the next layout pass, expands the first
 * entry.
 */
package co.belvodex.faq;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import co.belvodex.activity.BaseActivity;
import co.belvodex.faq.model.FaqItem;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends BaseActivity {
    private CircleLoadingView loadingView = null;
    private RecyclerView recyclerView = null;
    private FaqAdapter adapter = null;
    private List<FaqItem> faqItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);

        setupToolbar();
        setupList();
        loadFaqs();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("FAQ");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQActivity.this.finish();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(0xffffffff);
    }

    private void setupList() {
        loadingView = (CircleLoadingView) findViewById(R.id.wl_loading);
        recyclerView = (RecyclerView) findViewById(R.id.recyler_fqa_list);
        // With one span in the vertical direction, the staggered grid behaves as a plain vertical
        // list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        adapter = new FaqAdapter(this);
        // 初始化RecycleView
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    private void loadFaqs() {
        // Reading the resources runs off the UI thread; only the Runnable passed to runOnUiThread
        // touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                faqItems = FaqLoader.loadFaqs(FAQActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been closed while loading, and returning here
                        // skips updating the views of a finishing screen.
                        if (isFinishing()) {
                            return;
                        }
                        // 隐藏加载动画并显示列表
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // 更新内容
                        adapter.setData(faqItems);
                        adapter.notifyDataSetChanged();
                        // Posting lets the list lay out its rows first, so getChildCount and
                        // getChildAt(0) see the first row.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // 展开第1个Item
                                if (recyclerView.getChildCount() > 0) {// Loading后可以直接展开第一个Item
                                    // Toggling through the adapter's own selector and listener
                                    // opens the first answer and switches its icon with the same
                                    // call a tap makes.
                                    adapter.selector.toggle((FaqAdapter.FaqViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(0)), adapter.selectionListener);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
