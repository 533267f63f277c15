/*
 * Shows a web page inside a pull-to-refresh container and adds two overlay controls: a back arrow
 * and a screenshot button. onCreateView wires the views and sizes the web view. onResume loads the
 * page and registers this fragment as the web view's load listener. Load callbacks post messages
 * to a Handler, which reveals the back arrow when a load starts and the screenshot button when it
 * finishes; clicks then hide the buttons again.
 */
package com.sellerix.wallet.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bun.view.fragment.toplevel.TopLevelFragment;
import com.sellerix.wallet.R;
import com.sellerix.wallet.activity.common.LoginActivity;
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.ScreenShotUtil;
import com.sellerix.wallet.widget.CustomWebView;
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection;
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout;

public class ActFragment extends TopLevelFragment implements View.OnClickListener,
        CustomWebView.OnLoadWebListener,SwipeRefreshLayout.OnRefreshListener{
	private static String TAG = ActFragment.class.getSimpleName();

	private SwipeRefreshLayout swipeRefreshLayout;
    private CustomWebView webView;
    private ImageView imgBack;
    private Button screenButton;
    /**
     * Message codes for the handler; they only need to differ from each other so handleMessage can
     * tell the two requests apart.
     */
    private static int MSG_SHOW_BACK = 100;
    private static int MSG_SHOW_SCREEN = 101;
    private LogUtils logger = LogUtils.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_act, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        webView = (CustomWebView) view.findViewById(R.id.webView);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        screenButton = (Button) view.findViewById(R.id.screen);
        // The back arrow starts hidden and stays hidden until the first onLoadStarted callback
        // reveals it through the handler.
        imgBack.setVisibility(View.GONE);
        imgBack.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int h = outMetrics.heightPixels;
        ViewGroup.LayoutParams params=webView.getLayoutParams();
        // Sizes the web view to the full display height minus 200 pixels, so a 1920-pixel-high
        // screen gives a 1720-pixel web view.
        params.height = h-200;
        webView.setLayoutParams(params);

        swipeRefreshLayout.setOnRefreshListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is loaded again every time the fragment resumes, not only on first creation.
		webView.loadUrl("https://app-server.example/bunserver/candy/main.html");
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
        // Load callbacks begin to arrive here only after this registration, including those for
        // the load started just above.
        webView.setOnLoadWebListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Load callbacks post here rather than touching views directly, so
     * visibility changes run on that thread.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_SHOW_BACK) {
				imgBack.setVisibility(View.VISIBLE);
			}
			else if(msg.what == MSG_SHOW_SCREEN) {
				screenButton.setVisibility(View.VISIBLE);
			}
		}
    	
    };

	@Override
	public void onLoadFinished() {
		// Each finished load shows the screenshot button again, even after a click or the back
		// arrow hid it.
		handler.sendEmptyMessage(MSG_SHOW_SCREEN);
	}

	@Override
	public void onLoadStarted() {
		handler.sendEmptyMessage(MSG_SHOW_BACK);
	}

	@Override
	public void onLoadError() {
		
	}    
	
	@Override
    public void openAddress(String address) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(new Intent(getActivity(), CommonWebViewActivity.class).putExtra("address", address).putExtra("exitAction",true));
        } else {
            startActivity(new Intent(getActivity(), CommonWebViewActivity.class).putExtra("address", address));
        }
    }
	
	@Override
	public void openLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.img_back:
                webView.goBack();
                // The screenshot button is hidden after navigating back and reappears only when
                // the previous page reports onLoadFinished.
                screenButton.setVisibility(View.GONE);
                break;
            case R.id.screen:
            	// The button is hidden and the web view told of the capture only when shoot
            	// reports success; on failure the button stays visible for another try.
            	boolean flag = ScreenShotUtil.shoot(getActivity(), 0);
            	logger.i("flag="+flag);
            	if(flag) {
            		screenButton.setVisibility(View.GONE);
            		webView.onScreenShotTaken();
            	}
                break;
        }
	}

	@Override
	public void onRefresh(RefreshDirection direction) {
        // Only a pull from the top reloads the page; other directions are ignored. The spinner is
        // cleared at once instead of waiting for the reload to finish.
        if (direction == RefreshDirection.TOP) {
        	webView.refreshContent();
        	swipeRefreshLayout.setRefreshing(false);
        }		
	}

}
