/*
 * Runs a search screen with a top bar holding the input box, a content area that shows hot
 * keywords, history or live suggestions, and a result page; pageState (0 to 3) selects which one
 * updatePageVisibility shows. Edits go through afterTextChanged, which filters the cached top
 * keywords, may start a background request for a suggestion key, and switches to the suggestion
 * list. doSearch uses the searching flag to keep searches from overlapping, records history and
 * starts the result page load. Keyword lists come from SearchKeywordCache at creation and are
 * swapped whenever onDataReady reports fresh data. History is kept in memory while the screen runs
 * and is written to preferences as one '-'-joined string on pause.
 */
package com.priravan.market.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.NavigationPath;
import unnamed.AppPrefs;
import unnamed.MarketActivity;
import unnamed.ConfigImageCache;
import unnamed.CountedText;
import unnamed.CursorUtils;
import unnamed.DataListener;
import unnamed.DialogBuilder;
import unnamed.DownloadManager2;
import unnamed.FlowLayout;
import unnamed.SearchKeywordsInfo;
import unnamed.CachedApiRequest;
import unnamed.Logger;
import unnamed.BaseDialog;
import unnamed.ReturnGestureDetector;
import unnamed.SearchAnimationListener;
import unnamed.SearchAppAdapter;
import unnamed.SearchAppClickListener;
import unnamed.SearchClearDialogListener;
import unnamed.SearchDeleteDialogListener;
import unnamed.SearchDisableRunnable;
import unnamed.SearchEnableRunnable;
import unnamed.SearchFocusListener;
import unnamed.SearchHistoryAdapter;
import unnamed.SearchHotItem;
import unnamed.SearchItemClickListener;
import unnamed.SearchKeywordCache;
import unnamed.SearchLoader;
import unnamed.SearchRecommendAdapter;
import unnamed.SearchRequestRunnable;
import unnamed.SearchResetRunnable;
import unnamed.SearchResultListRunnable;
import unnamed.SearchResultPage;
import unnamed.SearchRetryRunnable;
import unnamed.StringUtils;
import unnamed.SuggestAppHeader;
import unnamed.TaskExecutor;
import unnamed.VoiceDialogListener;

/**
 * Serves as its own data listener, text watcher, click listener and key listener, so most
 * callbacks lead back into the same fields; onCreate must have built the views first, because
 * several callbacks use them without checking.
 */
public class SearchActivity extends MarketActivity implements DataListener, TextWatcher, View.OnClickListener, View.OnKeyListener {
   /**
    * Static, so the last searched word is shared by every instance and outlives each of them;
    * onKey checks it to decide whether the centre key should only open the keyboard.
    */
   private static String lastSearchWord;
   private List historyWords;
   private RelativeLayout suggestLayout;
   private ListView suggestListView;
   private RelativeLayout suggestHeader;
   private List topKeywords;
   private SearchHistoryAdapter suggestAdapter;
   private SuggestAppHeader appHeader;
   /**
    * Maps lower-cased input to a suggestion key; onDataReady replaces the whole map, and
    * updateSuggestKey reads it under the map's monitor.
    */
   private Map suggestKeywords;
   private String suggestKey;
   /**
    * Suggestion keys already handed to SearchRequestRunnable; updateSuggestKey skips any key found
    * here, so each key is requested once while it stays listed.
    */
   private List requestedKeys;
   private SearchResultPage resultPage;
   private ListView resultListView;
   private SearchAppAdapter resultAdapter;
   private List resultItems;
   private List recommendItems;
   private RelativeLayout voiceLayout;
   private List voiceResults;
   /**
    * Keyword taken from the SEARCH_KEYWORDS extra; insertSearchWord pins it to the front of the
    * hot keywords.
    */
   private String presetKeyword;
   private ReturnGestureDetector gestureDetector;
   private CountedText emptyInfo;
   private Animation rotateAnimation;
   private String sessionPath;
   private AppPrefs preferences;
   private String inputText;
   private RelativeLayout topLayout;
   private ImageView backButton;
   private ImageView clearButton;
   private EditText searchInput;
   private TextView searchButton;
   private RelativeLayout contentLayout;
   private ScrollView hotKeywordsScroll;
   private LinearLayout hotBannerLayout;
   private FlowLayout hotKeywordsFlow;
   private TextView changeKeywordsButton;
   private ImageView changeKeywordsIcon;
   private View hotWordsLine;
   private View hotWordsTitle;
   private List hotKeywords;
   /**
    * Hot keyword items cached by list position, so refreshHotKeywords rebinds them instead of
    * building new ones on every pass.
    */
   private List hotItemViews;
   private RelativeLayout historyLayout;
   private ListView historyListView;
   private SearchRecommendAdapter historyAdapter;
   private Button clearHistoryButton;
   /**
    * Source code of the current search as passed to doSearch; stays -1 until the first load
    * starts.
    */
   private int searchSource = -1;
   /**
    * Visible part of the screen: 0 hot keywords, 1 hot keywords without rebuilding them, 2 live
    * suggestions, 3 results. A change takes effect only when updatePageVisibility runs.
    */
   private int pageState = 0;
   /**
    * Set while a search is being started; doSearch uses getAndSet, so a second call made before
    * the flag is cleared does nothing.
    */
   private AtomicBoolean searching = new AtomicBoolean(false);
   /**
    * True once a search has run for the current text; it lets the back key return from suggestions
    * to results.
    */
   private AtomicBoolean hasSearched = new AtomicBoolean(false);
   /**
    * Number of banner items placed by the last refreshHotKeywords pass; keyword positions and page
    * bounds are counted with these subtracted.
    */
   private int bannerCount = 0;
   /**
    * Half-open window [pageStart, pageEnd) over the non-banner hot keywords that is laid out in
    * the flow, 23 per page.
    */
   private int pageStart = 0;
   private int pageEnd = 23;
   /**
    * One-based page number of that window; only page 1 widens the window to 24 to make room for
    * the preset keyword.
    */
   private int hotwordPage = 1;
   private boolean animateEnabled = true;
   /**
    * Set by insertSearchWord when the preset keyword replaced an entry already listed, so the list
    * kept its length.
    */
   private boolean hasSameData = false;
   private boolean back2Home = false;

   /**
    * Static bridges that let code outside this class read or replace private fields and call
    * private methods; each setter returns the value it stored.
    */
   public static EditText getSearchInput(SearchActivity activity) {
      return activity.searchInput;
   }

   public static ListView setResultListView(SearchActivity activity, ListView view) {
      activity.resultListView = view;
      return view;
   }

   public static SearchHistoryAdapter setSuggestAdapter(SearchActivity activity, SearchHistoryAdapter adapter) {
      activity.suggestAdapter = adapter;
      return adapter;
   }

   public static SearchAppAdapter setKeywordAdapter(SearchActivity activity, SearchAppAdapter adapter) {
      activity.resultAdapter = adapter;
      return adapter;
   }

   public static List setResultItems(SearchActivity activity, List list) {
      activity.resultItems = list;
      return list;
   }

   public static CountedText setEmptyState(SearchActivity activity, CountedText info) {
      activity.emptyInfo = info;
      return info;
   }

   public static void searchWithMode(SearchActivity activity, int source) {
      activity.doSearch(source);
   }

   public static void showKeyboard(SearchActivity activity, View view) {
      activity.showSoftKeyboard(view);
   }

   public static void showAppDetail(SearchActivity activity, AppInfo info) {
      activity.showDetail(info);
   }

   public static void searchKeyword(SearchActivity activity, String keyword, int source) {
      activity.applyKeyword(keyword, source);
   }

   public static boolean setAnimateEnabled(SearchActivity activity, boolean enabled) {
      activity.animateEnabled = enabled;
      return enabled;
   }

   public static TextView getChangeKeywordsButton(SearchActivity activity) {
      return activity.changeKeywordsButton;
   }

   public static List setSuggestions(SearchActivity activity, List list) {
      activity.recommendItems = list;
      return list;
   }

   public static List getResultItems(SearchActivity activity) {
      return activity.resultItems;
   }

   public static List getSuggestions(SearchActivity activity) {
      return activity.recommendItems;
   }

   public static String getLastSearchWord() {
      return lastSearchWord;
   }

   public static CountedText getEmptyState(SearchActivity activity) {
      return activity.emptyInfo;
   }

   public static String getSessionId(SearchActivity activity) {
      return activity.sessionPath;
   }

   public static String getQueryText(SearchActivity activity) {
      return activity.inputText;
   }

   /**
    * Returns the source code that matchesCurrentKeyword stored, or -1 before any search.
    */
   public static int getSelectedIndex(SearchActivity activity) {
      return activity.searchSource;
   }

   public static ListView getResultListView(SearchActivity activity) {
      return activity.resultListView;
   }

   public static SearchAppAdapter getKeywordAdapter(SearchActivity activity) {
      return activity.resultAdapter;
   }

   public static View getNoContentView(SearchActivity activity) {
      return activity.createNoContentView();
   }

   public static List getRequestedKeywords(SearchActivity activity) {
      return activity.requestedKeys;
   }

   public static String getSuggestKey(SearchActivity activity) {
      return activity.suggestKey;
   }

   public static void loadHotKeywordsAsync(SearchActivity activity) {
      activity.loadHotKeywords();
   }

   public static ListView getSuggestListView(SearchActivity activity) {
      return activity.suggestListView;
   }

   public static SearchHistoryAdapter getSuggestAdapter(SearchActivity activity) {
      return activity.suggestAdapter;
   }

   public static void reloadSuggestions(SearchActivity activity) {
      activity.refreshHotKeywords();
   }

   public static void postLayoutKeywords(SearchActivity activity) {
      activity.layoutHotKeywords();
   }

   /**
    * setText runs afterTextChanged synchronously, and that copies the text into inputText before
    * doSearch reads it; source 0 only fills the box and moves the cursor to the end, without
    * searching.
    */
   private void applyKeyword(String keyword, int source) {
      this.searchInput.setText(keyword);
      this.searchInput.setSelection(keyword.length());
      if (source != 0) {
         this.sessionPath = NavigationPath.getPath();
         this.doSearch(source);
      }

   }

   private String getHintText() {
      return "";
   }

   @Override
   protected void onHandleMessage(Message message) {
      // What 1 is sent by onDataReady after the top keywords change and redraws the suggestion
      // list; what 2 restores the input's hint and cursor.
      switch(message.what) {
      case 1:
         if (this.suggestAdapter != null) {
            this.suggestAdapter.notifyDataSetChanged();
         }
         break;
      case 2:
         if (this.searchInput != null) {
            this.searchInput.setHint(this.getHintText());
            this.searchInput.setCursorVisible(true);
         }
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      // Navigation bookkeeping and the intent extras are read before super.onCreate runs;
      // sessionPath is exposed through getSessionId.
      NavigationPath.replaceInCategory(6291456);
      Intent intent = this.getIntent();
      this.presetKeyword = intent.getStringExtra("SEARCH_KEYWORDS");
      this.back2Home = intent.getBooleanExtra("EXTRA_BACK2HOME", false);
      this.sessionPath = NavigationPath.getPath();
      super.onCreate(bundle);
      this.preferences = AppPrefs.getInstance(this);
      // Registers for onDataReady callbacks; onDestroy removes the listener again.
      CachedApiRequest.broadcaster.addListener(this);
      this.topKeywords = new ArrayList(200);
      this.voiceResults = new ArrayList();
      this.hotKeywords = new ArrayList();
      this.historyWords = new ArrayList(10);
      this.resultItems = new ArrayList(20);
      this.hotItemViews = new ArrayList();
      // loadKeywordLists replaces the hot, top and suggestion defaults at once with the cache's
      // objects; historyWords and resultItems keep the lists made here.
      this.suggestKeywords = new ConcurrentHashMap();
      this.requestedKeys = new ArrayList();
      this.gestureDetector = new ReturnGestureDetector(this);
      // Keyword lists must be loaded before buildLayout, because its content view lays out the hot
      // keywords; handleIntent comes last because it uses the input box and the clear button that
      // buildLayout creates.
      this.loadKeywordLists();
      this.initRotateAnimation();
      this.buildLayout();
      this.layoutHotKeywords();
      this.handleIntent(this.getIntent());
   }

   @Override
   protected void onResume() {
      super.onResume();
      // register here pairs with unregister in onPause, and the list is redrawn on return.
      if (this.resultAdapter != null) {
         this.resultAdapter.register();
         this.refreshAdapterViewSafe(this.resultAdapter);
      }

      // History is stored as one '-'-separated string
      String history = this.preferences.getSearchHistory();
      // A blank stored string leaves the in-memory list unchanged instead of emptying it;
      // "maps-chat" becomes [maps, chat].
      if (history != null && !TextUtils.isEmpty(history.trim()) && this.historyWords != null) {
         this.historyWords.clear();
         this.historyWords.addAll(Arrays.asList(history.split("-")));
         if (this.historyAdapter != null) {
            this.historyAdapter.updateItems(this.historyWords);
            this.refreshAdapterViewSafe(this.historyAdapter);
         }
      }

      if (this.suggestAdapter != null) {
         this.refreshAdapterViewSafe(this.suggestAdapter);
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      if (this.resultAdapter != null) {
         this.resultAdapter.unregister();
      }

      // Joins the words with '-' in list order, so [maps, chat] becomes "maps-chat"; an empty list
      // stores an empty string, which onResume then skips.
      StringBuilder builder = new StringBuilder();
      if (this.historyWords != null && this.historyWords.size() > 0) {
         for(int i = 0; i < this.historyWords.size(); ++i) {
            if (i != 0) {
               builder.append("-");
            }

            builder.append((String)this.historyWords.get(i));
         }
      }

      this.preferences.setSearchHistory(builder.toString());
   }

   @Override
   protected void onDestroy() {
      // Clears navigation entries back to this screen's category and stops broadcaster callbacks
      // to this activity.
      NavigationPath.removeBackwardTo(6291456, true);
      NavigationPath.removeToLastUiNode();
      NavigationPath.markBackward();
      CachedApiRequest.broadcaster.removeListener(this);
      if (this.appHeader != null) {
         this.appHeader.unregisterListeners();
      }

      if (this.resultAdapter != null) {
         this.resultAdapter.unregister();
         // With the adapter nulled, onResume and onPause skip it from here on.
         this.resultAdapter = null;
      }

      super.onDestroy();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // A reused instance resets navigation to its category and takes a fresh session path before
      // it handles the new request.
      NavigationPath.removeBackwardTo(6291456, true);
      NavigationPath.removeToLastUiNode();
      NavigationPath.markBackward();
      NavigationPath.replaceInCategory(6291456);
      this.sessionPath = NavigationPath.getPath();
      this.handleIntent(intent);
   }

   private void handleIntent(Intent intent) {
      if (intent != null) {
         String params = intent.getStringExtra("EXTRA_SEARCH_PARAMS");
         if (!StringUtils.isEmpty(params)) {
            // Removing the extra means a second pass over the same Intent object takes the reset
            // branch instead of searching again.
            intent.removeExtra("EXTRA_SEARCH_PARAMS");
            // inputText is set before setText, so afterTextChanged sees identical text and skips
            // the suggestion path; doSearch(5) then searches with the text directly.
            this.inputText = params;
            if (this.inputText != null && !StringUtils.isEmpty(this.inputText.trim())) {
               this.searchInput.setText(params);
               this.searchInput.setSelection(params.length());
               this.clearButton.setVisibility(View.VISIBLE);
               this.doSearch(5);
            }

            String history = this.preferences.getSearchHistory();
            // The search params go first, any earlier copy is dropped, and at most 10 entries are
            // kept, matching the order and limit of saveHistory.
            List stored = new ArrayList();
            if (history != null && !TextUtils.isEmpty(history.trim())) {
               stored.addAll(Arrays.asList(history.split("-")));
            }

            // With the stored string "a-b-c" and params "b", the list becomes [b, a, c] and is
            // stored as "b-a-c".
            stored.remove(params);
            stored.add(0, params);
            while(stored.size() > 10) {
               stored.remove(10);
            }

            history = TextUtils.join("-", stored);
            this.preferences.setSearchHistory(history);
         } else {
            // With no search parameters every flag is reset and the screen returns to the hot
            // keywords with an empty, focused input; a retry runnable is posted 500 ms later.
            this.searching.set(false);
            this.hasSearched.set(false);
            this.clearInput();
            if (this.searchInput != null) {
               this.searchInput.setHint(this.getHintText());
               this.searchInput.setCursorVisible(true);
               this.searchInput.requestFocus();
            }

            this.pageState = 0;
            NavigationPath.removeBackwardTo(6356992, true);
            NavigationPath.removeBackwardTo(6422528, true);
            NavigationPath.removeToLastUiNode();
            NavigationPath.markBackward();
            this.updatePageVisibility();
            this.postDelayed(new SearchRetryRunnable(this), 500L);
         }
      }

   }

   /**
    * Runs before the views exist; insertSearchWord then pins the preset keyword, which
    * refreshHotKeywords shows first.
    */
   private void loadKeywordLists() {
      this.hotKeywords = SearchKeywordCache.getInstance(this.getApplicationContext()).getHotKeywords();
      this.topKeywords = SearchKeywordCache.getInstance(this.getApplicationContext()).getTopKeywords();
      this.suggestKeywords = SearchKeywordCache.getInstance(this.getApplicationContext()).getSuggestKeywords();
      this.insertSearchWord();
   }

   private void buildLayout() {
      // The top bar has a fixed height at the top. Content and result views both fill the space
      // below it in the same place, and updatePageVisibility picks which one shows.
      RelativeLayout root = new RelativeLayout(this);
      RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.getDimensionPixel(com.azyx.R.dimen.search_top_layout));
      View topBar = this.createTopBar();
      if (topBar != null) {
         root.addView(topBar, topParams);
      }

      View content = this.createContentView();
      RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      if (topBar != null) {
         contentParams.addRule(RelativeLayout.BELOW, topBar.getId());
      }

      if (content != null) {
         root.addView(content, contentParams);
      }

      View result = this.createResultView();
      RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      if (topBar != null) {
         resultParams.addRule(RelativeLayout.BELOW, topBar.getId());
      }

      if (result != null) {
         root.addView(result, resultParams);
      }

      // Applied before the root is attached, so the first frame already matches pageState.
      this.updatePageVisibility();
      this.setContentView(root);
   }

   private void initRotateAnimation() {
      // Spins the refresh icon from 0 to 365 degrees around its own centre (pivot type 1 is
      // relative to self) over 500 ms.
      this.rotateAnimation = new RotateAnimation(0.0F, 365.0F, 1, 0.5F, 1, 0.5F);
      this.rotateAnimation.setDuration(500L);
      this.rotateAnimation.setAnimationListener(new SearchAnimationListener(this));
   }

   private View createTopBar() {
      this.topLayout = (RelativeLayout)this.inflate(com.azyx.R.layout.search_top);
      this.searchInput = (EditText)this.topLayout.findViewById(com.azyx.R.id.et_input);
      this.searchInput.setBackgroundDrawable(this.getThemeDrawable(com.azyx.R.drawable.editview_search_btn));
      this.topLayout.findViewById(com.azyx.R.id.search_top_layout).setBackgroundDrawable(this.getThemeDrawable(com.azyx.R.drawable.bg_ab));
      CursorUtils.setCursorDrawableRes(this.searchInput, 0);
      this.searchInput.setOnClickListener(this);
      this.searchInput.setOnKeyListener(this);
      this.searchInput.addTextChangedListener(this);
      this.searchInput.setHorizontallyScrolling(true);
      this.searchInput.setFocusableInTouchMode(true);
      this.searchInput.setFocusable(true);
      this.searchInput.setHint(this.getHintText());
      this.searchInput.setCursorVisible(true);
      this.searchInput.setPadding(8, 0, 0, 0);
      this.clearButton = (ImageView)this.topLayout.findViewById(com.azyx.R.id.img_clear_input);
      this.clearButton.setOnClickListener(this);
      this.clearButton.setFocusable(true);
      this.clearButton.setVisibility(View.GONE);
      this.searchButton = (TextView)this.topLayout.findViewById(com.azyx.R.id.bt_search_go);
      this.searchButton.setBackgroundDrawable(this.getThemeDrawable(com.azyx.R.drawable.editview_search_btn));
      this.searchButton.setOnClickListener(this);
      this.searchButton.setFocusable(true);
      this.backButton = (ImageView)this.topLayout.findViewById(com.azyx.R.id.bt_back);
      this.backButton.setFocusable(true);
      this.backButton.setOnClickListener(this);
      this.searchInput.requestFocus();
      // The focus listener is attached after the first requestFocus, so that initial focus is not
      // reported to it.
      this.searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
      return this.topLayout;
   }

   /**
    * Counts only type 1 keywords, the ones paged in the flow; more than 23 (one page) posts the
    * enable runnable, and any other count posts the disable runnable. It iterates over a copy of
    * the list.
    */
   private void layoutHotKeywords() {
      Iterator iterator = new ArrayList(this.hotKeywords).iterator();
      int count = 0;

      while(iterator.hasNext()) {
         SearchKeywordsInfo item = (SearchKeywordsInfo)iterator.next();
         if (item != null && item.getType() == 1) {
            ++count;
         }
      }

      if (count > 23) {
         this.post(new SearchEnableRunnable(this));
      } else {
         this.post(new SearchDisableRunnable(this));
      }

   }

   private View createContentView() {
      this.contentLayout = (RelativeLayout)this.inflate(com.azyx.R.layout.search_content);
      this.hotKeywordsScroll = (ScrollView)this.contentLayout.findViewById(com.azyx.R.id.hot_keywords_layout);
      this.hotWordsLine = this.contentLayout.findViewById(com.azyx.R.id.tx_hotwords_line);
      this.hotWordsTitle = this.contentLayout.findViewById(com.azyx.R.id.tx_hotwords);
      this.changeKeywordsButton = (TextView)this.contentLayout.findViewById(com.azyx.R.id.btn_change_hot_keywords);
      this.changeKeywordsButton.setTextColor(this.getThemeColor(com.azyx.R.color.item_delta_text));
      this.changeKeywordsIcon = (ImageView)this.contentLayout.findViewById(com.azyx.R.id.search_img_anim);
      this.changeKeywordsIcon.setImageDrawable(this.getThemeDrawable(com.azyx.R.drawable.ic_update_normal));
      this.changeKeywordsButton.setOnClickListener(this);
      this.changeKeywordsIcon.setOnClickListener(this);
      RelativeLayout hotContent = (RelativeLayout)this.contentLayout.findViewById(com.azyx.R.id.rl_hotwords_content);
      this.hotBannerLayout = (LinearLayout)this.contentLayout.findViewById(com.azyx.R.id.ll_hotwords_content);
      this.hotKeywordsFlow = new FlowLayout(this);
      this.hotKeywordsFlow.setSizeMode(2);
      int margin = this.getThemeDimensionPixel(com.azyx.R.dimen.search_hot_and_histroy_layout_margin);
      this.hotKeywordsFlow.setHorizontalSpacing(margin);
      this.hotKeywordsFlow.setVerticalSpacing(margin);
      this.hotKeywordsFlow.setMaxRows(10);
      int padding = this.getDimensionPixel(com.azyx.R.dimen.search_hotkey_item_padding);
      // These calls replace the spacing just set from the margin, so the items end up spaced by
      // the item padding.
      this.hotKeywordsFlow.setHorizontalSpacing(padding);
      this.hotKeywordsFlow.setVerticalSpacing(padding);
      RelativeLayout.LayoutParams flowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      int sideMargin = this.getThemeDimensionPixel(com.azyx.R.dimen.search_hotkey_item_padding);
      flowParams.setMargins(sideMargin, margin, sideMargin, 0);
      flowParams.addRule(RelativeLayout.BELOW, this.hotBannerLayout.getId());
      hotContent.addView(this.hotKeywordsFlow, flowParams);
      this.refreshHotKeywords();
      this.historyLayout = (RelativeLayout)this.contentLayout.findViewById(com.azyx.R.id.history_keywords_layout);
      this.clearHistoryButton = (Button)this.contentLayout.findViewById(com.azyx.R.id.bt_clear_historywords);
      this.clearHistoryButton.setBackgroundDrawable(this.getThemeDrawable(com.azyx.R.drawable.btn_log));
      this.clearHistoryButton.setOnClickListener(this);
      // The history list is backed by historyWords; saveHistory and clearHistory push their
      // changes through updateItems.
      this.historyListView = new MarketListView(this);
      this.historyListView.setSelector(this.getThemeDrawable(com.azyx.R.drawable.ab_menu_item));
      this.historyListView.setBackgroundColor(0);
      this.historyListView.setCacheColorHint(0);
      this.historyAdapter = new SearchRecommendAdapter(this, this, this.historyWords, this.historyListView);
      this.historyListView.setAdapter(this.historyAdapter);
      RelativeLayout.LayoutParams historyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      historyParams.addRule(RelativeLayout.ABOVE, this.clearHistoryButton.getId());
      this.historyLayout.addView(this.historyListView, historyParams);
      this.suggestLayout = (RelativeLayout)this.contentLayout.findViewById(com.azyx.R.id.auto_keywords_layout);
      this.suggestListView = new MarketListView(this);
      this.suggestHeader = new RelativeLayout(this);
      // The header is added before setAdapter, which older Android versions require for header
      // views; showDetail later fills it with an app view.
      this.suggestListView.addHeaderView(this.suggestHeader);
      this.suggestListView.setSelector(this.getThemeDrawable(com.azyx.R.drawable.ab_menu_item));
      this.suggestListView.setBackgroundColor(0);
      this.suggestListView.setCacheColorHint(0);
      this.suggestAdapter = new SearchHistoryAdapter(this, this, null, this.suggestListView);
      this.suggestListView.setAdapter(this.suggestAdapter);
      RelativeLayout.LayoutParams suggestParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.suggestLayout.addView(this.suggestListView, suggestParams);
      this.voiceLayout = (RelativeLayout)this.contentLayout.findViewById(com.azyx.R.id.bt_voice_layout);
      // Shown only when the voice search preference equals 1, and always hidden on API level 7 or
      // lower.
      this.voiceLayout.setVisibility(AppPrefs.getInstance(this).getVoiceSearch() == 1 ? View.VISIBLE : View.GONE);
      this.contentLayout.findViewById(com.azyx.R.id.bt_voice).setBackgroundDrawable(this.getThemeDrawable(com.azyx.R.drawable.ic_voice_bt));
      this.voiceLayout.setOnClickListener(this);
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
         this.voiceLayout.setVisibility(View.GONE);
      }

      return this.contentLayout;
   }

   /**
    * Builds the page once; later calls reset it to its unloaded view and return the same page,
    * which matchesCurrentKeyword relies on before each load.
    */
   private View createResultView() {
      if (this.resultPage == null) {
         this.resultPage = new SearchResultPage(this, this);
         this.resultPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      } else {
         this.resultPage.showUnloadedView();
      }

      return this.resultPage;
   }

   private View createNoContentView() {
      View view = this.inflate(com.azyx.R.layout.header_no_content_layout);
      TextView noContentText = (TextView)view.findViewById(com.azyx.R.id.txt_no_content);
      TextView sectionName = (TextView)view.findViewById(com.azyx.R.id.txt_header_section_name);
      ImageView icon = (ImageView)view.findViewById(com.azyx.R.id.img_icon);
      sectionName.setText(this.getString(com.azyx.R.string.no_content_feature));
      noContentText.setText(this.getString(com.azyx.R.string.search_result_nocontent));
      icon.setImageResource(com.azyx.R.drawable.bg_no_comment);
      // When the cache returns an image it replaces the default icon; bitmaps are sized by density
      // / 1.5, so a 96x96 bitmap at density 2.0 is shown at 128x128 pixels.
      Drawable drawable = ConfigImageCache.getInstance(this).getImage(128, true);
      if (drawable != null) {
         if (drawable instanceof BitmapDrawable) {
            float density = this.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null) {
               layoutParams.height = (int)(bitmap.getHeight() * density / 1.5F);
               layoutParams.width = (int)(bitmap.getWidth() * density / 1.5F);
               icon.setLayoutParams(layoutParams);
            }
         }

         icon.setImageDrawable(drawable);
      }

      icon.setVisibility(View.VISIBLE);
      // With no emptyInfo the defaults set above stay. A count of 0 keeps the section title;
      // otherwise the title is hidden and emptyInfo's text, when present, replaces the default
      // message.
      if (this.emptyInfo != null) {
         String text = this.emptyInfo.getText();
         if (this.emptyInfo.getCount() == 0) {
            sectionName.setVisibility(View.VISIBLE);
            sectionName.setText(this.getString(com.azyx.R.string.no_content_feature));
         } else {
            sectionName.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(text)) {
               noContentText.setText(this.getString(com.azyx.R.string.search_result_nocontent));
            } else {
               noContentText.setText(text);
            }
         }
      }

      return view;
   }

   private void refreshHotKeywords() {
      // Needs both containers; before they exist, only the scroll view is hidden.
      if (this.hotKeywordsFlow != null && this.hotBannerLayout != null) {
         this.hotKeywordsFlow.removeAllViews();
         this.hotBannerLayout.removeAllViews();
         // Iterates over a copy, so swapping hotKeywords during the build does not disturb the
         // loop.
         List items = new ArrayList(this.hotKeywords);
         int count = items.size();
         if (count > 0) {
            if (this.hotWordsLine != null) {
               this.hotWordsLine.setVisibility(View.VISIBLE);
            }

            if (this.hotWordsTitle != null) {
               this.hotWordsTitle.setVisibility(View.VISIBLE);
            }

            if (this.hotKeywordsScroll != null) {
               this.hotKeywordsScroll.setVisibility(View.VISIBLE);
            }

            if (this.changeKeywordsButton != null) {
               this.changeKeywordsButton.setVisibility(View.VISIBLE);
            }

            if (this.changeKeywordsIcon != null) {
               this.changeKeywordsIcon.setVisibility(View.VISIBLE);
            }

            this.bannerCount = 0;
            Logger.log("=========== hotwordPage:" + this.hotwordPage + " mHasSameData:" + this.hasSameData + " count:" + count);
            // On the first page, when the preset keyword was added rather than swapped in, the
            // list is one item longer; the window grows to 24 so that 23 cached keywords plus the
            // preset still fit.
            if (this.hotwordPage == 1 && !this.hasSameData && !TextUtils.isEmpty(this.presetKeyword)) {
               this.pageEnd = 24;
            }

            for(int i = 0; i < count; ++i) {
               SearchKeywordsInfo item = (SearchKeywordsInfo)items.get(i);
               if (item != null) {
                  SearchHotItem hotItem = this.getHotItem(i, item);
                  // Type 2 items fill the banner row (at most 4), type 1 items the current page of the flow
                  if (item.getType() == 2 && this.hotBannerLayout.getChildCount() < 4) {
                     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                     params.weight = 1.0F;
                     if (this.hotBannerLayout.getChildCount() != 0) {
                        params.setMargins(10, 0, 0, 0);
                     }

                     this.hotBannerLayout.addView(hotItem.getItemView(), params);
                     ++this.bannerCount;
                  } else if (item.getType() == 1) {
                     // i - bannerCount is the item's position once earlier banners are taken out.
                     // With 4 banners at 0 to 3 and 26 keywords at 4 to 29, the positions are 0 to
                     // 25, and the window [0, 23) shows the first 23.
                     if (this.pageStart <= i - this.bannerCount && i - this.bannerCount < this.pageEnd) {
                        this.hotKeywordsFlow.addView(hotItem.getItemView());
                     }
                  }
               }
            }

            // The banner row shows only when exactly four banners were placed; with fewer it is
            // hidden, although the items stay inside it.
            if (this.hotBannerLayout.getChildCount() != 4) {
               this.hotBannerLayout.setVisibility(View.GONE);
            } else {
               this.hotBannerLayout.setVisibility(View.VISIBLE);
            }
         } else {
            if (this.hotWordsLine != null) {
               this.hotWordsLine.setVisibility(View.GONE);
            }

            if (this.hotWordsTitle != null) {
               this.hotWordsTitle.setVisibility(View.GONE);
            }

            if (this.changeKeywordsButton != null) {
               this.changeKeywordsButton.setVisibility(View.GONE);
            }

            if (this.changeKeywordsIcon != null) {
               this.changeKeywordsIcon.setVisibility(View.GONE);
            }
         }
      } else if (this.hotKeywordsScroll != null) {
         this.hotKeywordsScroll.setVisibility(View.GONE);
      }

   }

   /**
    * Items are reused by list position and rebound to the current keyword on every call; a new
    * item gets its click listener once, when it is created.
    */
   private SearchHotItem getHotItem(int index, SearchKeywordsInfo item) {
      SearchHotItem hotItem;
      if (index < this.hotItemViews.size()) {
         hotItem = (SearchHotItem)this.hotItemViews.get(index);
      } else {
         hotItem = new SearchHotItem(this, item);
         hotItem.setListener(new SearchAppClickListener(this));
         this.hotItemViews.add(hotItem);
      }

      hotItem.setIndex(index);
      hotItem.bindItem(item);
      return hotItem;
   }

   private void updatePageVisibility() {
      if (this.contentLayout != null && this.hotKeywordsScroll != null && this.resultPage != null && this.historyLayout != null && this.suggestLayout != null) {
         // State 0 also rebuilds the hot keywords, state 1 shows the same parts without a rebuild,
         // and state 3 hides the whole content layout and leaves the visibility of its children
         // untouched.
         switch(this.pageState) {
         case 0:
            this.contentLayout.setVisibility(View.VISIBLE);
            this.resultPage.setVisibility(View.GONE);
            this.hotKeywordsScroll.setVisibility(View.VISIBLE);
            this.refreshHotKeywords();
            this.historyLayout.setVisibility(View.GONE);
            this.suggestLayout.setVisibility(View.GONE);
            break;
         case 1:
            this.contentLayout.setVisibility(View.VISIBLE);
            this.resultPage.setVisibility(View.GONE);
            this.hotKeywordsScroll.setVisibility(View.VISIBLE);
            this.historyLayout.setVisibility(View.GONE);
            this.suggestLayout.setVisibility(View.GONE);
            break;
         case 2:
            this.contentLayout.setVisibility(View.VISIBLE);
            this.resultPage.setVisibility(View.GONE);
            this.hotKeywordsScroll.setVisibility(View.GONE);
            this.historyLayout.setVisibility(View.GONE);
            this.suggestLayout.setVisibility(View.VISIBLE);
            break;
         case 3:
            this.contentLayout.setVisibility(View.GONE);
            this.resultPage.setVisibility(View.VISIBLE);
         }
      }

   }

   public void clearInput() {
      if (this.searchInput != null) {
         // Emptying the text also runs afterTextChanged, which may change the page state, before
         // the input takes focus and the keyboard is requested.
         this.searchInput.setText("");
         this.searchInput.setFocusable(true);
         this.searchInput.setCursorVisible(true);
         this.searchInput.requestFocus();
         this.showSoftKeyboard(this.searchInput);
      }

      if (this.clearButton != null) {
         this.clearButton.setVisibility(View.GONE);
      }

   }

   /**
    * Only state 1 falls back to 0; other states keep their page. historyAdapter is used without a
    * check, so it must already exist.
    */
   public void clearHistory() {
      if (this.historyWords != null) {
         this.historyWords.clear();
         this.historyAdapter.updateItems(this.historyWords);
         this.refreshAdapterViewSafe(this.historyAdapter);
         if (this.pageState == 1) {
            this.pageState = 0;
            this.updatePageVisibility();
         }
      }

   }

   /**
    * Chooses the page from the current text and the history: any non-blank text gives suggestions
    * (2), otherwise history decides between 1 and 0.
    */
   public void refreshMode() {
      String text = this.searchInput.getText().toString();
      if (text != null && !TextUtils.isEmpty(text.trim())) {
         this.pageState = 2;
      } else if (this.historyWords.size() > 0) {
         this.pageState = 1;
      } else {
         this.pageState = 0;
      }

      this.updatePageVisibility();
   }

   private void loadHotKeywords() {
      // Runs SearchLoader on the TaskExecutor rather than on the calling thread.
      TaskExecutor.execute(new SearchLoader(this));
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request 1 is the speech chooser started from onClick, and -1 is RESULT_OK.
      if (requestCode == 1 && resultCode == -1) {
         if (this.voiceResults != null) {
            this.voiceResults.clear();
         }

         List results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
         if (results == null) {
            // Returning here also skips the super call at the end.
            return;
         }

         // Only the first five recognised phrases are kept, and addVoiceResult drops duplicates; a
         // dialog appears when at least one phrase is left.
         if (results.size() > 5) {
            ArrayList firstResults = new ArrayList(5);

            for(int i = 0; i < 5; ++i) {
               firstResults.add(results.get(i));
            }

            this.addVoiceResults(firstResults);
         } else {
            this.addVoiceResults(results);
         }

         if (this.voiceResults != null && this.voiceResults.size() >= 1) {
            this.showDialogSafe(7, this.createVoiceDialog(this.voiceResults));
         }
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   private Dialog createVoiceDialog(List words) {
      // The only visible button is the positive one, labelled cancel; picking a row goes to
      // SearchItemClickListener with the same word list and the dialog.
      BaseDialog dialog = (new DialogBuilder(this)).setButtonBarVisible(true).setNegativeVisible(false).setPositiveText(com.azyx.R.string.cancel).setTitle(com.azyx.R.string.search_voice_dialog_title).setMessage(com.azyx.R.string.search_download_voice_dialog_message).setListContent(this.createVoiceAdapter(words)).setOnDismissListener(new VoiceDialogListener(this)).create();
      ListView listView = (ListView)dialog.getContentLayout().getContentView();
      listView.setDivider(this.getThemeDrawable(com.azyx.R.drawable.divider_dialog));
      listView.setBackgroundDrawable(null);
      listView.setCacheColorHint(0);
      listView.setSelector(this.getThemeDrawable(com.azyx.R.drawable.ab_menu_item));
      listView.setOnItemClickListener(new SearchItemClickListener(this, words, dialog));
      return dialog;
   }

   /**
    * Linear scan with equalsSafe; because equalsSafe never matches null, a null word is added each
    * time it appears. [a, b, a] yields [a, b].
    */
   private void addVoiceResult(String word) {
      boolean found = false;

      for(int i = 0; i < this.voiceResults.size(); ++i) {
         if (this.equalsSafe(word, (String)this.voiceResults.get(i))) {
            found = true;
            break;
         }
      }

      if (!found) {
         this.voiceResults.add(word);
      }

   }

   protected void addVoiceResults(List words) {
      Iterator iterator = words.iterator();

      while(iterator.hasNext()) {
         this.addVoiceResult((String)iterator.next());
      }

   }

   /**
    * Returns false when either side is null, so two nulls count as different.
    */
   public boolean equalsSafe(String first, String second) {
      boolean equal;
      if (first != null && second != null) {
         equal = first.equals(second);
      } else {
         equal = false;
      }

      return equal;
   }

   /**
    * Each word becomes a one-entry map under "name", which SimpleAdapter binds to the row's text
    * view.
    */
   private ListAdapter createVoiceAdapter(List words) {
      ArrayList rows = new ArrayList();

      for(int i = 0; i < words.size(); ++i) {
         HashMap row = new HashMap();
         row.put("name", words.get(i));
         rows.add(row);
      }

      return new SimpleAdapter(this, rows, com.azyx.R.layout.search_voice_words_item, new String[]{"name"}, new int[]{com.azyx.R.id.txt_voice_search_word});
   }

   private void doSearch(int source) {
      // getAndSet(true) makes the call a no-op while an earlier search is still starting; each
      // path that runs clears the flag again, the blank path directly and the other once
      // matchesCurrentKeyword returns true.
      if (!this.searching.getAndSet(true)) {
         if (this.inputText != null && !StringUtils.isEmpty(this.inputText.trim())) {
            this.hasSearched.set(true);
            this.pageState = 3;
            this.updatePageVisibility();
            if (this.resultItems != null) {
               this.resultItems.clear();
            }

            if (this.resultAdapter != null) {
               this.resultAdapter.notifyDataSetChanged();
            }

            this.hideInputMethodManagerKeyStore();
            // Focus leaves the input for the top bar, and the input stops accepting focus until
            // the load has started; focusability is restored below.
            this.searchInput.setFocusableInTouchMode(false);
            this.searchInput.setFocusable(false);
            this.topLayout.requestFocus();
            lastSearchWord = this.inputText;
            // History records the raw text, including surrounding spaces.
            this.saveHistory(lastSearchWord);
            // Called right after lastSearchWord is set from the same string, so the comparison
            // holds and the load starts; the input is then made focusable again and refilled with
            // the word.
            if (this.matchesCurrentKeyword(source, lastSearchWord)) {
               this.searching.set(false);
               if (this.searchInput != null) {
                  this.searchInput.setFocusableInTouchMode(true);
                  this.searchInput.setFocusable(true);
                  // This text equals inputText, so afterTextChanged does nothing here.
                  this.searchInput.setText(lastSearchWord);
                  this.searchInput.setSelection(lastSearchWord.length());
               }
            }
         } else {
            // Blank input only shows a short toast, since duration 0 is LENGTH_SHORT.
            this.showToastSafe(com.azyx.R.string.search_edit_empty, 0);
            this.searching.set(false);
         }
      }

   }

   /**
    * Returns false, with no side effects, when the keyword is not the last searched word.
    */
   private boolean matchesCurrentKeyword(int source, String keyword) {
      boolean matches;
      if (!keyword.equals(lastSearchWord)) {
         matches = false;
      } else {
         // searchSource is set before loading so that the page load can read it through
         // getSelectedIndex.
         this.searchSource = source;
         // The page is reset to its unloaded view before it is asked to load.
         this.createResultView();
         if (this.resultPage != null) {
            this.resultPage.load();
         }

         matches = true;
      }

      return matches;
   }

   private void saveHistory(String keyword) {
      // Keeps at most 10 entries, newest first
      if (!this.historyWords.remove(keyword) && this.historyWords.size() >= 10) {
         this.historyWords.remove(9);
      }

      this.historyWords.add(0, keyword);
      this.historyAdapter.updateItems(this.historyWords);
      this.refreshAdapterViewSafe(this.historyAdapter);
   }

   /**
    * Matching ignores case but returns the original strings, prefix hits first and then substring
    * hits, each group in list order. Input "Ma" over [Gmail, Maps, Chat] gives [Maps, Gmail], and
    * blank input gives null.
    */
   private List filterKeywords(String input) {
      List result;
      if (input != null && !TextUtils.isEmpty(input.trim())) {
         input = input.toLowerCase();
         ArrayList prefixMatches = new ArrayList();
         ArrayList containsMatches = new ArrayList();
         ArrayList matches = new ArrayList();
         ArrayList snapshot;
         // Copies under the list's monitor, the same one onDataReady holds while it clears and
         // replaces the list.
         synchronized(this.topKeywords) {
            snapshot = new ArrayList(this.topKeywords);
         }

         for(int i = 0; i < snapshot.size(); ++i) {
            String keyword = ((String)snapshot.get(i)).toLowerCase();
            if (keyword.startsWith(input)) {
               prefixMatches.add(snapshot.get(i));
            } else if (keyword.contains(input)) {
               containsMatches.add(snapshot.get(i));
            }
         }

         matches.addAll(prefixMatches);
         matches.addAll(containsMatches);
         result = matches;
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Looks up the lower-cased input. When the key changes, including to null, the header shown for
    * the previous key is removed. A new non-null key is added to requestedKeys and a
    * SearchRequestRunnable is started in the background, so typing the same prefix again does not
    * request it twice.
    */
   private void updateSuggestKey(String input) {
      if (input != null && !TextUtils.isEmpty(input.trim())) {
         String key;
         synchronized(this.suggestKeywords) {
            key = (String)this.suggestKeywords.get(input.toLowerCase());
         }

         if (this.suggestKey == null || !this.suggestKey.equals(key)) {
            this.suggestKey = key;
            this.suggestHeader.removeAllViews();
         }

         if (this.suggestKey != null && !this.requestedKeys.contains(this.suggestKey)) {
            this.requestedKeys.add(this.suggestKey);
            key = this.suggestKey;
            TaskExecutor.execute(new SearchRequestRunnable(this, key));
         }
      }

   }

   /**
    * Unregisters the previous header's listeners before replacing it, so only one SuggestAppHeader
    * stays registered; the new one is shown in the suggestion list header and refreshed.
    */
   private void showDetail(AppInfo info) {
      if (this.appHeader != null) {
         this.appHeader.unregisterListeners();
      }

      this.appHeader = new SuggestAppHeader(this, info);
      this.appHeader.registerListeners();
      View view = this.appHeader.getView();
      this.suggestHeader.removeAllViews();
      this.suggestHeader.addView(view);
      this.appHeader.refresh();
   }

   /**
    * Failures from the input method service are ignored.
    */
   private void showSoftKeyboard(View view) {
      InputMethodManager manager = (InputMethodManager)this.getSystemService("input_method");
      if (manager != null && view != null) {
         try {
            manager.showSoftInput(view, 0);
         } catch (RuntimeException e) {
         }
      }

   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled;
      // Key code 66 is Enter. Enter on blank text shows a long toast, and every case returns the
      // base class result.
      if (keyCode == 66) {
         if (this.inputText != null && !TextUtils.isEmpty(this.inputText.trim())) {
            handled = super.onKeyUp(keyCode, event);
         } else {
            this.showToastSafe(com.azyx.R.string.search_edit_empty, 1);
            handled = super.onKeyUp(keyCode, event);
         }
      } else {
         handled = super.onKeyUp(keyCode, event);
      }

      return handled;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // Each touch also goes to the return gesture detector after normal dispatch, together with
      // the back motion distance; the detector does not change the returned value.
      boolean handled = super.dispatchTouchEvent(event);
      this.gestureDetector.handleTouch(event, this.getBackMotionDistance());
      return handled;
   }

   @Override
   public boolean onBackKeyPressed() {
      this.hideInputMethodManagerKeyStore();
      // Back first steps within the screen. With text present on a non-zero page, a searched query
      // on the suggestion page returns to results (3), and any other page resets the input and
      // flags to the hot keywords. Only page 0 or a blank input leaves through goBack, and the key
      // is always consumed.
      if (this.pageState != 0 && !StringUtils.isEmpty(this.searchInput.getText().toString().trim())) {
         if (this.hasSearched.get() && this.pageState == 2) {
            this.pageState = 3;
         } else {
            this.searching.set(false);
            this.hasSearched.set(false);
            this.clearInput();
            if (this.searchInput != null) {
               this.searchInput.setHint(this.getHintText());
               this.searchInput.setCursorVisible(true);
            }

            this.pageState = 0;
            NavigationPath.removeBackwardTo(6356992, true);
            NavigationPath.removeBackwardTo(6422528, true);
            NavigationPath.removeToLastUiNode();
            NavigationPath.markBackward();
         }

         this.updatePageVisibility();
      } else {
         this.goBack();
      }

      return true;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      // Key codes are Android constants: 23 DPAD_CENTER, 66 ENTER, 84 SEARCH, 19 to 22 the D-pad
      // arrows; action 1 is ACTION_UP.
      if (view == this.searchInput) {
         if (23 == keyCode && event.getAction() == 1) {
            // The centre key only opens the keyboard while no search has been made yet.
            if (lastSearchWord == null || TextUtils.isEmpty(lastSearchWord.trim())) {
               this.showSoftKeyboard(view);
               return true;
            }
         }

         boolean searchKey;
         if (keyCode != 66 && keyCode != 84 && keyCode != 23) {
            searchKey = false;
         } else {
            searchKey = true;
         }

         // The search runs on key up, and the matching key down is passed on unhandled.
         if (searchKey && event.getAction() == 1) {
            this.doSearch(1);
            return true;
         }

         return false;
      } else {
         // Typing keys pressed while the search button has focus move focus to the input and are
         // delivered there, so text entry continues; system and D-pad keys are left alone.
         if (view == this.searchButton && !event.isSystem() && keyCode != 19 && keyCode != 20 && keyCode != 21 && keyCode != 22 && keyCode != 23 && this.searchInput.requestFocus()) {
            return this.searchInput.dispatchKeyEvent(event);
         }

         return false;
      }
   }

   public void goBack() {
      // When started with EXTRA_BACK2HOME, the main screen's first tab and page are opened in a
      // new task before finishing.
      if (this.back2Home) {
         Intent mainIntent = new Intent(this, MainActivity.class);
         mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         mainIntent.putExtra("TAB_INDEX", 0);
         mainIntent.putExtra("PAGE_INDEX", 0);
         mainIntent.putExtra("EXTRA_FORCE_SWITCH", true);
         Intent wrapper = new Intent();
         wrapper.putExtra("EXTRA_MAIN_INTENT", mainIntent);
         MainActivity.dispatchIntent(this, wrapper);
      }

      // finish runs in both cases, after the main screen intent has been handed off.
      super.finish();
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case com.azyx.R.id.bt_voice_layout:
         // Voice search needs an API level above 7 and an installed recognizer; when one exists, a
         // chooser for RECOGNIZE_SPEECH with the free-form model starts under request 1.
         if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            this.showToastSafe(com.azyx.R.string.search_voice_version_low, 1);
         } else if (this.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0).size() != 0) {
            Intent intent = new Intent();
            intent.setAction("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            this.startActivityForResult(Intent.createChooser(intent, ""), 1);
         } else {
            // No recognizer installed: offer to install or download the voice plugin
            List downloads = DownloadManager2.getInstance(this).getActiveDownloads();
            String voicePackage = AppPrefs.getInstance(this.getBaseContext()).getVoiceSearchPluginPkg();
            boolean notDownloaded = true;
            Iterator iterator = downloads.iterator();

            while(iterator.hasNext()) {
               DownloadInfo info = (DownloadInfo)iterator.next();
               // An active download of the plugin package brings up the install dialog with its
               // downloaded byte count; without one, the download dialog is offered.
               if (voicePackage.equals(info.getPackageName())) {
                  long downloadedBytes = info.getBytesDownloaded();
                  this.showCommonConfirmDialog(6, null, this.getBaseContext().getResources().getString(com.azyx.R.string.search_install_voice_dialog_message), this.getBaseContext().getResources().getString(com.azyx.R.string.dlg_btn_need_ok), new SearchDeleteDialogListener(this, downloadedBytes), null, null);
                  notDownloaded = false;
                  break;
               }
            }

            if (notDownloaded) {
               this.showCommonConfirmDialog(6, null, this.getBaseContext().getResources().getString(com.azyx.R.string.search_download_voice_dialog_message), this.getBaseContext().getResources().getString(com.azyx.R.string.dlg_btn_need_ok), new SearchClearDialogListener(this), null, null);
            }
         }
         break;
      case com.azyx.R.id.btn_change_hot_keywords:
      case com.azyx.R.id.search_img_anim:
         // Move to the next page of 23 keywords, wrapping to the first page
         this.pageStart = this.pageEnd;
         // bannerCount comes from the last refresh. With 50 hot keywords and 4 banners there are
         // 46 slots: from [0, 23) a click sets pageStart to 23 and gives [23, 46), and the next
         // click finds 46 >= 46 and wraps to 0.
         if (this.pageStart >= this.hotKeywords.size() - this.bannerCount) {
            this.pageStart = 0;
         }

         // Also wraps when the start would go beyond four pages, that is at 92 or later.
         if (this.pageStart / 23 > 3) {
            this.pageStart = 0;
         }

         // A short last page ends at the list end: with 30 slots and pageStart 23, remaining is 7
         // and the window is [23, 30).
         int remaining = this.hotKeywords.size() - this.bannerCount - this.pageStart;
         if (remaining >= 23) {
            this.pageEnd = this.pageStart + 23;
         } else {
            this.pageEnd = remaining + this.pageStart;
         }

         // The page number comes from the window end: 46 gives page 2, 30 gives 30 / 23 + 1 = 2,
         // and 24, the widened first page, counts as page 1 because 24 % 23 is 1.
         if (this.pageEnd % 23 != 0 && this.pageEnd % 23 != 1) {
            this.hotwordPage = this.pageEnd / 23 + 1;
         } else {
            this.hotwordPage = this.pageEnd / 23;
         }

         this.refreshHotKeywords();
         // The icon spins only while animateEnabled is set, and setAnimateEnabled can change that
         // from outside.
         if (this.animateEnabled) {
            this.changeKeywordsIcon.startAnimation(this.rotateAnimation);
         }
         break;
      case com.azyx.R.id.bt_clear_historywords:
         this.clearHistory();
         break;
      case com.azyx.R.id.bt_back:
         this.goBack();
         break;
      case com.azyx.R.id.bt_search_go:
         // A tap on the search button appends a navigation step and renews sessionPath before it
         // searches with source 1.
         NavigationPath.appendPath(6291457);
         this.sessionPath = NavigationPath.getPath();
         this.doSearch(1);
         break;
      case com.azyx.R.id.et_input:
         this.refreshMode();
         break;
      case com.azyx.R.id.img_clear_input:
         this.clearInput();
         break;
      default:
         break;
      }

   }

   /**
    * Only afterTextChanged does any work; the other two watcher callbacks are empty.
    */
   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      String text = this.searchInput.getText().toString();
      // Runs on every edit but acts only when the text is blank or differs from inputText, so
      // setText with the current inputText has no effect here.
      if (text == null || TextUtils.isEmpty(text.trim()) || !text.equals(this.inputText)) {
         this.inputText = text;
         // Text made only of spaces still has a length, so it takes this branch, and
         // filterKeywords returns null for it.
         if (this.searchInput.length() > 0) {
            if (this.clearButton.getVisibility() == View.GONE) {
               // A right padding of 28 dp leaves room for the clear button, and D-pad left then
               // moves from the search button to the clear button and on to the input.
               this.searchInput.setPadding(8, 0, this.dip2px(28.0F), 0);
               this.clearButton.setVisibility(View.VISIBLE);
               this.searchButton.setNextFocusLeftId(this.clearButton.getId());
               this.clearButton.setNextFocusLeftId(this.searchInput.getId());
            }

            List matches = this.filterKeywords(this.inputText);
            this.updateSuggestKey(this.inputText);
            if (this.suggestListView != null) {
               // The suggestion list update is posted to run later, not applied inline.
               this.post(new SearchResultListRunnable(this, matches));
            }

            this.pageState = 2;
         } else if (this.clearButton.getVisibility() == View.VISIBLE) {
            if (this.clearButton.getVisibility() == View.VISIBLE) {
               this.searchInput.setPadding(8, 0, 0, 0);
               this.clearButton.setVisibility(View.GONE);
               this.searchButton.setNextFocusLeftId(this.searchInput.getId());
            }

            if (this.historyWords.size() > 0) {
               this.pageState = 1;
            } else {
               this.pageState = 0;
            }

            if (this.hasSearched.get()) {
               this.hasSearched.set(false);
            }
         }

         this.updatePageVisibility();
      }

   }

   @Override
   public void onDataReady(String key, List data) {
      // Each handled key swaps in the cache's latest data. Hot keywords are replaced only when
      // empty or when their hash codes differ, after which the preset is reinserted and a reset
      // runnable is posted; top keywords trigger message 1 to redraw suggestions; suggestion keys
      // are swapped without a redraw.
      if (data != null && key != null) {
         if (key.equals("SEARCH_HOT_KEYWORDS")) {
            List latest = SearchKeywordCache.getInstance(this.getApplicationContext()).getHotKeywords();
            // A list's hashCode depends on every element, so matching hashes are treated as
            // unchanged content.
            if (this.hotKeywords != null && (this.hotKeywords.size() == 0 || this.hotKeywords.hashCode() != latest.hashCode())) {
               synchronized(this.hotKeywords) {
                  this.hotKeywords.clear();
                  this.hotKeywords = latest;
                  this.insertSearchWord();
               }

               this.post(new SearchResetRunnable(this));
            }
         } else if (key.equals("TOP_KEYWORDS")) {
            if (this.topKeywords != null) {
               synchronized(this.topKeywords) {
                  this.topKeywords.clear();
                  this.topKeywords = SearchKeywordCache.getInstance(this.getApplicationContext()).getTopKeywords();
               }
            }

            this.getDefaultHandler().sendEmptyMessage(1);
         } else if (key.equals("SEARCH_SUGGEST_KEYWORDS") && this.suggestKeywords != null) {
            Map lock = this.suggestKeywords;
            synchronized(lock) {
               this.suggestKeywords.clear();
               this.suggestKeywords = SearchKeywordCache.getInstance(this.getApplicationContext()).getSuggestKeywords();
            }
         }
      }

   }

   // Puts the keyword passed in by the caller at the front of the hot keywords, dropping a duplicate
   private void insertSearchWord() {
      // Preset "Maps" with a type 1 " maps" already listed removes that entry and sets
      // hasSameData, so the length stays the same; with no match the list grows by one, which
      // refreshHotKeywords offsets with a 24-wide first page. A banner entry (type 2) with the
      // same word stays.
      this.hasSameData = false;
      // Nothing is inserted into an empty list or when no preset keyword was given.
      if (this.hotKeywords.size() > 0 && !TextUtils.isEmpty(this.presetKeyword)) {
         SearchKeywordsInfo preset = new SearchKeywordsInfo();
         preset.setKeywords(this.presetKeyword);
         preset.setType(1);

         for(int i = 0; i < this.hotKeywords.size(); ++i) {
            SearchKeywordsInfo item = (SearchKeywordsInfo)this.hotKeywords.get(i);
            boolean same;
            if (item != null && this.presetKeyword.trim().equalsIgnoreCase(item.getKeywords().trim())) {
               same = true;
            } else {
               same = false;
            }

            if (same && item.getType() != 2) {
               this.hotKeywords.remove(item);
               this.hasSameData = true;
               break;
            }
         }

         this.hotKeywords.add(0, preset);
      }

   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // Lets the result page rearrange its offline and no-content views for the new orientation.
      if (this.resultPage != null) {
         this.resultPage.refreshOfflineOrientation();
         this.resultPage.refreshNoContentOrientation();
      }

   }
}
