/*
 * Shows the paged feed list and mixes native ads into it, one for roughly every twenty content
 * rows. Pages come in through the base list fragment's hooks: parseResponse turns the text into a
 * FeedsResult, isValidResponse rejects empty pages, and mergeWithAds places ready ads into each
 * new page. The NativeAdsManager is created in loadNativeAds, and the loadingNativeAds flag makes
 * sure only one batch request runs at a time. When a batch arrives late, insertNativeAds places it
 * into rows that are already shown. The class also owns a rating header and dialog backed by
 * RatePrefs, share and like handling per item type, and analytics events.
 */
package com.jalverex.picture.ui.feeds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import b.a.a.a.e;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avatarqing.lib.loadmore.LoadMoreContainer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.funny.club.cricket.R;
import com.jalverex.picture.MyApplication;
import com.jalverex.picture.entity.FeedsResult;
import com.jalverex.picture.report.FeedsReporter;
import com.jalverex.picture.ui.activity.MediaDetailActivity;
import com.jalverex.picture.ui.adapter.FeedsAdapter;
import com.jalverex.picture.ui.widget.DynamicHeightImageView;
import com.jalverex.picture.util.AdConfig;
import com.jalverex.picture.util.LogUtil;
import com.jalverex.picture.util.RatePrefs;
import com.jalverex.picture.util.ShareUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedsListFragment extends BaseListFragment {
     /**
      * Created in createAdapter. Its item list receives the NativeAd objects directly, so it holds
      * feed items and ads mixed together.
      */
     FeedsAdapter adapter;

    private View ratingHeaderView;
    private NativeAdsManager adsManager;
    /**
     * True while a batch request is in flight. Both manager callbacks clear it, so a failed load
     * never blocks later requests.
     */
    boolean loadingNativeAds = false;
    /**
     * Number of content rows between ads. Ad slots fall at positions 20, 40, 60 and so on.
     */
    private final static int NATIVE_AD_DISTANCE = 20;

    private void openDetail(FeedsResult.DataBean item) {
        Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
        intent.putExtra("EXTRA_FEEDS_INFO", item);
        startActivity(intent);
    }

    /**
     * Takes the manager's next ad and hands it to the callback once it is loaded. When the manager
     * has run out, it starts a new batch request instead, unless one is already running, and that
     * call delivers nothing to the callback. When there is no manager, nothing happens at all.
     */
    private void loadNativeAd(final NativeAdCallback callback) {
        if (adsManager == null) {
            LogUtil.d(getTag(), "Ad id is empty");
            return;
        }
        NativeAd ad = adsManager.nextNativeAd();

        if (ad == null) {
            LogUtil.d(getTag(), "No more NativeAd , isLoadingNativeAds:" + loadingNativeAds);
            if (!loadingNativeAds) {
                // Load new ads
                LogUtil.d(getTag(), "Load new native ads");
                loadingNativeAds = true;
                adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
            }
            return;
        }
        // A loaded ad goes to the callback at once. Otherwise a listener waits for the single ad's
        // own load, which the call below starts.
        if (ad.isAdLoaded()) {
            if (callback != null) {
                callback.onAdLoaded(ad);
            }
        } else {
            LogUtil.d(getTag(), "Native ad is not loaded now");
            ad.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    LogUtil.d(getTag(), "Failed to load NativeAd:" + adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    LogUtil.d(getTag(), "NativeAd is loaded");
                    if (callback != null) {
                        callback.onAdLoaded((NativeAd) ad);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            ad.loadAd(NativeAd.MediaCacheFlag.ALL);
        }
    }


    /**
     * Adds the rating header only while RatePrefs still asks for a rating. All three buttons end
     * the prompt for good by clearing that preference.
     */
    private void showRatingHeader() {
        if (!RatePrefs.shouldRate()) {
            LogUtil.d(getTag(), "No need to show rating header view");
            return;
        }
        ratingHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_rate, listView,
                false);
        listView.addHeaderView(ratingHeaderView);

        final DynamicHeightImageView headerBg = (DynamicHeightImageView) findViewById(ratingHeaderView,
                R.id.header_rate_bg);
        View btnUnlike = findViewById(ratingHeaderView, R.id.btn_unlike);
        View btnLike = findViewById(ratingHeaderView, R.id.btn_like);
        View btnClose = findViewById(ratingHeaderView, R.id.btn_close_rating);

        // Sizes the background by its drawable's aspect ratio, so the header matches the image on
        // any width. For example, a 600x300 drawable gives a ratio of 0.5.
        double ratio = headerBg.getDrawable().getIntrinsicHeight() * 1.0 / headerBg.getDrawable().getIntrinsicWidth();
        headerBg.setHeightRatio(ratio);

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        btnUnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackUrl = getString(R.string.google_form_url);
                ShareUtil.openUrl(getActivity(), feedbackUrl);
                removeRatingHeader();
                RatePrefs.setShouldRate(false);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRatingHeader();
                RatePrefs.setShouldRate(false);
            }
        });

    }

    /**
     * The header is null when showRatingHeader returned early, and the guard keeps the removal
     * from touching the list in that case.
     */
    final void removeRatingHeader() {
        if (ratingHeaderView != null) {
            listView.removeHeaderView(ratingHeaderView);
        }
    }

    /**
     * Opens the store page built from the app's package name, then clears the rating flag so
     * neither the header nor the dialog appears again.
     */
    final void rateApp() {
        String url = "https://play.google.com/store/apps/details?id=" + ShareUtil.getPackageName(getActivity());
        ShareUtil.openUrl(getActivity(), url);
        RatePrefs.setShouldRate(false);
        removeRatingHeader();
    }

    /**
     * The dialog shows only from the second app open onward, and only while a rating is still
     * wanted. The neutral button just closes it and keeps the flag set, so the dialog can come
     * back on a later open.
     */
    private void showRatingDialog() {
        if (RatePrefs.getOpenCount() <= 1 || !RatePrefs.shouldRate()) {
            return;
        }
        new MaterialDialog.Builder(getActivity()).content(getString(R.string.dialog_content_rating, getString(R.string.app_name)))
                .positiveText(R.string.btn_like)
                .negativeText(R.string.btn_unlike)
                .neutralText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        rateApp();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String feedbackUrl = getString(R.string.google_form_url);
                        ShareUtil.openUrl(getActivity(), feedbackUrl);
                        RatePrefs.setShouldRate(false);
                    }
                }).show();

    }

    /**
     * Insert native ads into content list
     */
     final void insertNativeAds() {
        // Nothing is inserted before any content exists. The ad positions are worked out from the
        // current row count.
        boolean contentLoaded = !adapter.isEmpty();
        if (!contentLoaded) {
            return;
        }
        // Also asks for one more ad, which starts a new batch if the manager has run out. The
        // callback only logs the ad and unregisters it.
        loadNativeAd(new NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                LogUtil.d(getTag(), "Render native ad id=" + ad.getId());
                ad.unregisterView();
            }
        });
        // Each ad inserted shifts later rows down by one, which is why count is added to the slot
        // position. For example, with 45 rows there are 2 slots: the first ad goes to 20 and the
        // second to 41.
        int adCount = adapter.getCount() / NATIVE_AD_DISTANCE;
        int count = 0;
        for (int i = 1; i <= adCount; i ++) {
            NativeAd ad = adsManager != null ? adsManager.nextNativeAd() : null;
            if (ad != null && ad.isAdLoaded()) {
                int position = i * NATIVE_AD_DISTANCE + count;
                adapter.getItems().add(position, ad);
                count ++;
            }
        }
        if (count > 0) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Called after the first page has arrived. It refreshes the list once a single ad finishes
     * loading, so the adapter can draw it.
     */
    private void onFirstPageLoaded() {
        loadNativeAd(new NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                LogUtil.d(getTag(), "Render native ad id=" + ad.getId());
                ad.unregisterView();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works the same way as onFirstPageLoaded, but runs just as a further page is requested, so an
     * ad can be getting ready while the page loads.
     */
    private void onLoadMoreStarted() {
        loadNativeAd(new NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                LogUtil.d(getTag(), "Render native ad id=" + ad.getId());
                ad.unregisterView();

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps the item type to an analytics label: 0 is image, 1 is gif, 2 is video and 3 is youtube.
     * Any other type sends an empty label.
     */
    private void trackClickEvent(int type) {
        String toWhere = "";
        switch (type) {
            case 0:
                toWhere = "image";
                break;
            case 1:
                toWhere = "gif";
                break;
            case 2:
                toWhere = "video";
                break;
            case 3:
                toWhere = "youtube";
                break;
            default:
                break;
        }
        Tracker tracker = MyApplication.getInstance()
                .getTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("click_event")
                .setAction("click_content_in_feeds_list")
                .setLabel(toWhere);
        tracker.send(builder.build());
    }

    @Override
    protected void setupListView() {
        // The rating header is added before the base list setup runs.
        showRatingHeader();
        super.setupListView();
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.feeds_item_spacing));
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new FeedsAdapter();
        // The row view carries its position in a tag keyed by R.id.position, and the adapter uses
        // that position to record the like.
        adapter.setOnLikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.position);
                adapter.likePost((TextView) v, position);
                // Track event
                Tracker tracker = MyApplication.getInstance()
                        .getTracker();
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory("click_event")
                        .setAction("click_like_post_button");
                tracker.send(builder.build());
            }
        });

        adapter.setOnShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Track event
                Tracker tracker = MyApplication.getInstance()
                        .getTracker();
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory("click_event")
                        .setAction("click_share_post_button");
                tracker.send(builder.build());
                // The row view carries its feed item in a tag keyed by R.id.data.
                FeedsResult.DataBean item = (FeedsResult.DataBean) v.getTag(R.id.data);
                // A type 0 item whose URL ends in .gif, in any letter case, is changed to type 1
                // on the item itself, so later shares treat it as a gif as well.
                if (item.getType() == 0) {
                    // Is a gif post
                    String url = item.getMedia().getUrl();
                    if (url.toLowerCase().endsWith(".gif")) {
                        item.setType(1);
                    }
                }
                switch (item.getType()) {
                    case 0:
                        Uri imageUri = Uri.parse(item.getMedia().getUrl());
                        ShareUtil.shareImage(getActivity(), imageUri);
                        break;
                    case 1:
                        String url = item.getMedia().getUrl();
                        Uri gifUri = Uri.parse(url);
                        // A gif already in the local cache is shared as a file through
                        // FileProvider. The authority is the package name plus ".fileprovider".
                        // When the gif is not cached, only its URL is shared as text.
                        File gifFile = ShareUtil.getCachedFile(gifUri);
                        if (gifFile != null) {
                            ShareUtil.shareFile(getActivity(), FileProvider.getUriForFile(getActivity(),
                                    ShareUtil.getPackageName(getActivity()) + ".fileprovider", gifFile));
                        } else {
                            String title = getString(R.string.share_title);
                            ShareUtil.shareText(getActivity(), title, url);
                        }
                        break;
                    case 2:
                        url = item.getMedia().getUrl();
                        String title = getString(R.string.share_title);
                        ShareUtil.shareText(getActivity(), title, url);
                        break;

                    case 3:
                        title = getString(R.string.share_title);
                        // For type 3 items the media URL field is appended to a watch-page
                        // address, and the result is shared as text.
                        url = "http://www.youtube.com/watch?v=" + item.getMedia().getUrl();
                        ShareUtil.shareText(getActivity(), title, url);
                        break;

                    default:
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the item from the row tag, then logs the click
                // under the item's type.
                FeedsResult.DataBean item = (FeedsResult.DataBean) v.getTag(R.id.data);
                openDetail(item);

                // Track this click event
                trackClickEvent(item.getType());
            }
        });
        return adapter;
    }

    @Override
    protected boolean usePaging() {
        return true;
    }

    @Override
    protected void onDataLoaded(int loadingPage, e[] headers, String url, boolean isFromCache) {
        super.onDataLoaded(loadingPage, headers, url, isFromCache);
        // Checks the page field after the base class has handled the data, so ad loading starts
        // only when the first page arrives.
        if (page == 1) {
            onFirstPageLoaded();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // Asks for an ad before the base class starts loading the next page.
        onLoadMoreStarted();
        super.onLoadMore(container);
    }

    @Override
    protected boolean isValidResponse(Object response) {
        FeedsResult result = (FeedsResult) response;
        // A null result, missing data or an empty data list all count as invalid.
        return result != null && result.getData() != null && !result.getData().isEmpty();
    }

    @Override
    protected void reportLoadSuccess() {
        FeedsReporter.reportPageLoaded(getReportName());
    }

     /**
      * Without a configured ad ID no manager is created, so every later ad call does nothing. The
      * manager is asked for a batch of 6 ads.
      */
     protected void loadNativeAds() {
        String adId = AdConfig.getNativeAdId();
        if (TextUtils.isEmpty(adId)) {
            LogUtil.d(getTag(), "Ad id is empty , do not load ad");
            return;
        }
        adsManager = new NativeAdsManager(getActivity(), adId, 6);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                LogUtil.d(getTag(), "Native ads are loaded");
                loadingNativeAds = false;
                // Places the new batch into the content that is already shown, since pages merged
                // earlier may have had no ads ready.
                insertNativeAds();
            }

            @Override
            public void onAdError(AdError adError) {
                LogUtil.d(getTag(), "Fail to load NativeAd:" + adError);
                loadingNativeAds = false;
            }
        });
        // Set before loadAds so that loadNativeAd does not start a second batch while this one is
        // pending.
        loadingNativeAds = true;
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);

    }

    @Override
    protected Object parseResponse(String content) {
        return com.a.a.a.a(content, FeedsResult.class);
    }

    @Override
    protected List<?> mergeWithAds(Object response) {
        FeedsResult result = (FeedsResult) response;
        List list = new ArrayList();
        list.addAll(result.getData());

        // Slots are counted over the whole list, that is, the rows already in the adapter plus the
        // new page, so the spacing stays even across pages.
        int start = adapter.getCount();
        int all = (list.size() + start) / NATIVE_AD_DISTANCE;
        int insertIndex = 0;
        for (int i = 1; i <= all; i ++) {
            NativeAd ad = adsManager != null ? adsManager.nextNativeAd() : null;
            if (ad != null && ad.isAdLoaded()) {
                int position = i * NATIVE_AD_DISTANCE;
                // Slots that fall inside earlier pages are skipped, and insertIndex covers the
                // shift from ads already added to this page. For example, with start 15 and 30 new
                // items there are 2 slots: the first ad goes to index 5, which is overall row 20,
                // and the second goes to index 26.
                if (position > start) {
                    list.add(position - start + insertIndex, ad);
                    insertIndex ++;
                }
            }
        }
        return list;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The rating dialog comes first, then ad loading begins, so ads can be ready when the
        // first page is merged.
        showRatingDialog();
        loadNativeAds();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // A screen view is recorded each time the list becomes visible, not only the first time.
        if (visible) {
            Tracker tracker = MyApplication.getInstance()
                    .getTracker();
            tracker.setScreenName("feeds_list");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
