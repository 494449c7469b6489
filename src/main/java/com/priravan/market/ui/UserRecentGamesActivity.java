/*
 * Shows a list that RecentGameLoader fills. fillContent sends the locally recorded recent games to
 * the server and keeps the returned list; when that list is empty it asks for recommended games
 * instead and marks the list as recommended. createLoadedView copies the loaded items into the
 * activity's games list, which GameListAdapter reads, and builds a fresh ListView. A long tap on
 * one of the user's own games confirms and calls deleteGame, which runs the delete request on
 * SerialTaskExecutor and posts back to the UI thread to close the dialog and reload.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.market.model.RecentGameInfo;
import com.azyx.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.CachedRequest;
import unnamed.LoadingDialog;
import unnamed.RecentGameManager;
import unnamed.RecommendRecentGameListRequest;
import unnamed.StateFrameLayout;
import unnamed.SerialTaskExecutor;
import unnamed.TitleActionBarItem;
import unnamed.UserRecentGameDeleteRequest;
import unnamed.UserRecentGameListRequest;
import unnamed.UserRecentGamesDeleteRunnable;

/**
 * The signed-in user's recently played games, as the server keeps them for the games played on
 * this phone; without any, the server's recommended games that are not installed. A tap opens a
 * game's detail page, a long tap offers to remove one of the user's games from the list.
 */
public class UserRecentGamesActivity extends ActionBarActivity {

    /**
     * Created in createContentView; the success path of deleteGame calls its refresh.
     */
    public RecentGameLoader recentGameLoader;

    /**
     * Backing list of GameListAdapter; it changes only in createLoadedView, so the adapter sees
     * new data only after a load builds the view.
     */
    private final List games = new ArrayList();

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem titleBar = new TitleActionBarItem(this);
        titleBar.setItemVisibility(-1, View.GONE);
        titleBar.setItemVisibility(-4, View.GONE);
        titleBar.setTitle(getString(R.string.recent_games_title));
        return titleBar;
    }

    @Override
    public View createContentView() {
        recentGameLoader = new RecentGameLoader(this);
        // Loading starts before the view is handed to the base class.
        recentGameLoader.load();
        return recentGameLoader;
    }

    /**
     * Asks the server to drop the game from the list while a progress dialog (id 14) shows. On
     * success the game is cleared locally and the list reloads; on failure the list reloads and a
     * toast says so.
     */
    final void deleteGame(final RecentGameInfo game) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(R.string.waiting);
        dialog.setCancelable(false);
        // Dialog id 14 is the one dismissDialogSafe closes on success.
        showDialogSafe(14, dialog);
        SerialTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The delete request takes a list, so the single game is wrapped in one.
                List list = new ArrayList(1);
                list.add(game);
                int code = new UserRecentGameDeleteRequest(UserRecentGamesActivity.this)
                        .setRequestArgs(list).execute();
                // Only isFailureCode decides the branch; the code is not otherwise inspected.
                if (CachedRequest.isFailureCode(code)) {
                    post(new UserRecentGamesDeleteRunnable(UserRecentGamesActivity.this));
                } else {
                    RecentGameManager manager = RecentGameManager.getInstance(UserRecentGamesActivity.this);
                    // Done on the worker before posting, so the local record and the reloaded
                    // recent games are up to date before refresh runs fillContent again.
                    manager.updateRecord(game.getPackageName(), "");
                    manager.loadRecentGames(true);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogSafe(14);
                            // refresh shows the unloaded state and calls load again, which repeats
                            // the server request.
                            recentGameLoader.refresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the list: the games played on this phone go up, the server's list for the user comes
     * back.
     */
    public static class RecentGameLoader extends StateFrameLayout
            implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        final UserRecentGamesActivity owner;
        private final List loaded = new ArrayList();
        private boolean recommended;
        private GameListAdapter adapter;

        RecentGameLoader(UserRecentGamesActivity owner) {
            super(owner);
            this.owner = owner;
        }

        /**
         * Loads the list again from the server.
         */
        public void refresh() {
            showUnloadedView();
            load();
        }

        @Override
        public boolean fillContent(View view) {
            // A new list built from the manager's result is what goes up to the server.
            List played = new ArrayList(RecentGameManager.getInstance(owner).loadRecentGames(true));
            List result = new ArrayList();
            int code = new UserRecentGameListRequest(owner).setRequestArgs(played)
                    .setResponseArgs(result, new HashMap(), new HashSet(), new HashMap()).execute();
            // A failed request returns false and leaves loaded as it was.
            if (CachedRequest.isFailureCode(code)) {
                return false;
            }
            // Example: the server returns no games, so none is true,
            // RecommendRecentGameListRequest (args 0 and 20) fills the same result list, and
            // recommended becomes true; if that request fails, false is returned.
            boolean none = result.isEmpty();
            if (none && CachedRequest.isFailureCode(new RecommendRecentGameListRequest(owner).setRequestArgs(0, 20)
                    .setResponseArgs(result).execute())) {
                return false;
            }
            // Swapped under the list's own lock, the lock isContentAvailable and createLoadedView
            // also take before reading it.
            synchronized (loaded) {
                loaded.clear();
                loaded.addAll(result);
                // Recommended lists get the header row and refuse long-tap deletion.
                recommended = none;
            }
            return true;
        }

        @Override
        public boolean isContentAvailable() {
            synchronized (loaded) {
                return !loaded.isEmpty();
            }
        }

        @Override
        public View createLoadedView() {
            synchronized (loaded) {
                // The activity's list is what the adapter reads, so the loaded items are copied
                // into it here.
                owner.games.clear();
                owner.games.addAll(loaded);
            }
            // The adapter is kept across reloads; a reused one is notified because its backing
            // list has just changed.
            if (adapter == null) {
                adapter = new GameListAdapter(owner);
            } else {
                adapter.notifyDataSetChanged();
            }
            ListView list = new ListView(owner);
            // The header is added before setAdapter and passed as not selectable; it shifts row
            // positions, which getItemAtPosition in the listeners accounts for.
            if (recommended) {
                TextView header = GameListAdapter.createRow(owner);
                header.setText(R.string.recommend_one);
                list.addHeaderView(header, null, false);
            }
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(this);
            return list;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Reading through parent.getItemAtPosition lets the position include the header row
            // when the list is recommended.
            RecentGameInfo game = (RecentGameInfo) parent.getItemAtPosition(position);
            Intent intent = new Intent(owner, AppDetailsActivity.class);
            // Data type 1 goes with the game passed in EXTRA_DATA.
            intent.putExtra("EXTRA_DATA_TYPE", 1);
            intent.putExtra("EXTRA_DATA", game);
            owner.startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
            // Recommended games are not the user's, so the long tap is not consumed and no delete
            // is offered.
            if (recommended) {
                return false;
            }
            final RecentGameInfo game = (RecentGameInfo) parent.getItemAtPosition(position);
            owner.showCommonConfirmDialog(null, Integer.valueOf(R.string.recent_games_delete_confirm),
                    Integer.valueOf(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            owner.deleteGame(game);
                        }
                    }, Integer.valueOf(R.string.cancel), null);
            // Returning true consumes the long tap, so no click follows it.
            return true;
        }
    }

    /**
     * One row per game: its name and when it was last played.
     */
    static class GameListAdapter extends BaseAdapter {
        final UserRecentGamesActivity owner;

        GameListAdapter(UserRecentGamesActivity owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return owner.games.size();
        }

        @Override
        public Object getItem(int position) {
            return owner.games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row the list passes back when it is a TextView, otherwise builds a new
            // one.
            TextView row = convertView instanceof TextView ? (TextView) convertView : createRow(owner);
            RecentGameInfo game = (RecentGameInfo) owner.games.get(position);
            // Example: a play time of 0 shows only the name; a positive millisecond time adds a
            // second line with the date and time in the default locale's format.
            String played = game.getLastPlayTime() > 0
                    ? DateFormat.getDateTimeInstance().format(new Date(game.getLastPlayTime())) : "";
            row.setText(game.getAppName() + (played.length() > 0 ? "\n" + played : ""));
            return row;
        }

        private static TextView createRow(Context context) {
            TextView row = new TextView(context);
            // 12 dp in pixels, e.g. 36 px at density 3.0; the header row uses the same padding.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            return row;
        }
    }
}
