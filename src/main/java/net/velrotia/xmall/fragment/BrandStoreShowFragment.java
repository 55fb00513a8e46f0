/*
 * Shows a web page inside a WebView, with a progress dialog visible while each page loads.
 * onCreateView does all the work in order: it inflates the layout, creates the dialog, configures
 * the WebView settings, installs a WebViewClient and then starts loading one fixed HTTPS address.
 * The dialog field is shared with the client's callbacks, which show it when a page starts and
 * dismiss it when it finishes.
 */
package net.velrotia.xmall.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.velrotia.xmall.R;

public class BrandStoreShowFragment extends Fragment {

	private View brandStoreShowView;
	private WebView brandStoreShowWebView;
	private ProgressDialog loadingDialog;

	public BrandStoreShowFragment() {
		// Required empty public constructor
	}

	/**
	 * Attaches an empty Bundle, so getArguments() returns non-null even though nothing here reads
	 * from it.
	 */
	public static BrandStoreShowFragment newInstance() {
		BrandStoreShowFragment fragment = new BrandStoreShowFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		brandStoreShowView = inflater.inflate(
				R.layout.fragment_brand_store_show, container, false);
		brandStoreShowWebView = (WebView) brandStoreShowView
				.findViewById(R.id.brandStoreShowView);

		// The dialog is created before the client is installed and the page is loaded, so the
		// first onPageStarted already finds a non-null dialog to show.
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage("正在加载，请稍等...");

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		WebSettings webSettings = brandStoreShowWebView.getSettings();
		// Together with wide viewport and overview mode, the page is laid out for its own viewport
		// width and then zoomed out to fit the screen.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);

		brandStoreShowWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Show loader on url load
				if (loadingDialog != null) {
					// The isShowing check stops show() from being called again when a redirect
					// fires another page start while the dialog is already up.
					if (!loadingDialog.isShowing())
						loadingDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hide loader on url load finished
				if (loadingDialog != null) {
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Delegating to the base WebViewClient returns false, so every link opens inside
				// this WebView instead of being handed to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// The load starts only after the client is installed, so its start and finish callbacks
		// fire for this first page.
		brandStoreShowWebView.loadUrl("https://www.partsmall.example/resources/xmall/appPartShopInfo/info.html");

		return brandStoreShowView;
	}
}
