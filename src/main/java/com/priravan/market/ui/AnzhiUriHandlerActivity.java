/*
 * Reads an incoming URI, picks an action from its host (download, app details, search, a page, a
 * game room and so on), starts the matching screen or download, and then finishes itself. onCreate
 * saves the current NavigationPath, replaces it with this activity's marker, reads the launch
 * source and calls handleUri. onNewIntent sends the new URI through handleUri in the same way.
 * handleUri adds a marker chosen by launchSource, reads query parameters for the chosen host, and
 * logs any exception rather than letting it escape. onDestroy puts the saved path back, and
 * openInMainTab sends detail-style intents through MainActivity when it is still alive.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;

import java.util.List;
import java.util.regex.Pattern;

import unnamed.MarketActivity;
import unnamed.DownloadManager2;
import unnamed.Logger;
import unnamed.NavigationPath;

public class AnzhiUriHandlerActivity extends MarketActivity {
	/**
	 * Path saved in onCreate so onDestroy can put it back after this activity's markers have
	 * replaced it; if it is null or empty, nothing is put back.
	 */
	private String		trackingKey	= null;
	private int launchSource;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before reset, because reset would discard it.
		trackingKey = NavigationPath.getPath();
		NavigationPath.reset();
		NavigationPath.appendPath(262144);
		super.onCreate(savedInstanceState);
		
		// Defaults to 0 when the extra is absent, which selects the first marker branch in
		// handleUri.
		launchSource = getIntent().getIntExtra("EXTRA_FROM", 0);
		
		handleUri(getIntent().getDataString());
	}
	
	@Override
	protected void onDestroy() {
		if (!TextUtils.isEmpty(trackingKey)) {
			NavigationPath.reset();
			NavigationPath.appendPathIds(trackingKey);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance handles the new URI, but launchSource still holds the value read in
		// onCreate from the first intent.
		handleUri(intent.getDataString());
	}
	
	private void handleUri(String uriStr) {
		// A null or empty data string means there is nothing to do, so the activity closes without
		// adding a source marker.
		if(TextUtils.isEmpty(uriStr)){
			finish();
			return;
		}
		
		// Sources 4 and 5 add no marker, and neither does any other value outside 0 to 3.
		if( launchSource == 0) {
			NavigationPath.appendPath(262145);
		} else if( launchSource == 1) {
			NavigationPath.appendPath(131078);
		} else if( launchSource == 2) {
			NavigationPath.appendPath(131079);
		} else if(launchSource == 3) {
			NavigationPath.appendPath(131080);
		} else if( launchSource == 4) {
			
		} else if(launchSource == 5 ) {
			
		}
		
		Uri uri = Uri.parse(uriStr);
		Logger.log("handlerUri:" + uri.toString());
		// Only the host chooses the branch; a host that matches none of the names below does
		// nothing and then falls through to finish.
		String code = uri.getHost();
		// A missing or non-numeric required parameter throws here, the outer catch logs it, and
		// finish still runs because it comes after the catch.
		try {
			if ("download".equals(code)) {
				// All of aid, versioncode, size and flag must be present and numeric; parseLong
				// and parseInt throw on null or bad text.
				long aid = Long.parseLong(uri.getQueryParameter("aid"));
				String pkg = uri.getQueryParameter("pkg");
				String name = uri.getQueryParameter("name");
				int versionCode = Integer.parseInt(uri.getQueryParameter("versioncode"));
				long size = Long.parseLong(uri.getQueryParameter("size"));
				int fromEvent = Integer.parseInt(uri.getQueryParameter("flag"));
				AppInfo info = new AppInfo();
				info.setAid(aid);
				info.setPackageName(pkg);
				info.setAppName(name);
				info.setVersionCode(versionCode);
				info.setFileSize(size);
				info.setReqAppInfo(1);
				new AnzhiJavaScriptInterface(this).download(info, 3, fromEvent);
			} else if ("startapp".equals(code)) {
				String pkgname = uri.getQueryParameter("id");
				// flag is optional here: if it is missing or non-numeric, the error is printed,
				// flag stays 0 and handling goes on.
				int flag = 0;
				try {
					flag = Integer.parseInt(uri.getQueryParameter("flag"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!TextUtils.isEmpty(pkgname)) {
					// Scans every installed package for an exact name match and stops at the first
					// one found.
					List<PackageInfo> apps = getPackageManager().getInstalledPackages(0);
					boolean isInstalled = false;
					String sPkgName;
					for (PackageInfo pi : apps) {
						sPkgName = pi.packageName;
						if (sPkgName.equals(pkgname)) {
							isInstalled = true;
							break;
						}
					}
					// An installed app is launched; otherwise its details screen is opened by
					// package name (data type 2), with the flag passed as EXTRA_AUTODOWN.
					if (isInstalled) {
						startActivityForBackupLauncher(pkgname);
					} else {
						Intent appIntent = new Intent(this, AppDetailsActivity.class);
						appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						appIntent.putExtra("EXTRA_AUTODOWN", flag);
						appIntent.putExtra("EXTRA_DATA_TYPE", 2);
						AppInfo info = new AppInfo();
						info.setPackageName(pkgname);
						appIntent.putExtra("EXTRA_DATA", info);
						startActivity(appIntent);
					}
				}
			} else if ("details".equals(code)) {
				
				String id = uri.getQueryParameter("id");
				String flagTxt = uri.getQueryParameter("flag");
				String share = uri.getQueryParameter("share");
				String forceCheckState = uri.getQueryParameter("check_state");
				
				// The pattern must match the whole string, so "123" is treated as an app id (type
				// 3) and "com.example.app" as a package name (type 2); an empty id also matches
				// and then fails in parseLong, ending in the outer catch.
				Pattern p = Pattern.compile("[0-9]*");
				boolean isAppId = p.matcher(id).matches();
				
                Intent appIntent = new Intent(this, AppDetailsActivity.class);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppInfo info = new AppInfo();
                if(isAppId){
                	info.setAid(Long.parseLong(id));
                	appIntent.putExtra("EXTRA_DATA_TYPE", 3);
                }else{
                	info.setPackageName(id);
                	appIntent.putExtra("EXTRA_DATA_TYPE", 2);
                }
                
                appIntent.putExtra("EXTRA_DATA", info);
                int flag = 0;
                // EXTRA_AUTODOWN is only added when a flag parameter is present; a non-numeric
                // value still adds it, as 0.
                if(flagTxt != null) {
	                try {
	                	flag = Integer.parseInt(flagTxt);
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	                appIntent.putExtra("EXTRA_AUTODOWN", flag);
                }
                // share is only passed on when it is all digits, so parseInt here cannot fail on
                // letters.
                if (share != null && p.matcher(share).matches()) {
                	 appIntent.putExtra("EXTRA_OPEN_SHARE_DIALOG", Integer.parseInt(share));
                }
                if (forceCheckState != null) {
                	appIntent.putExtra("EXTRA_CHECK_DOWNLOAD_STATE", forceCheckState);
                }
            	openInMainTab(appIntent);
			} else if ("search".equals(code)) {
				String q = uri.getQueryParameter("q");
				Intent intent = new Intent(this, ExternalActivity.class);
				// For q = pub:"Some Dev", replace removes "pub:", trim removes the spaces, and the
				// regex strips one leading and one trailing quote, giving Some Dev.
				if (q.startsWith("pub:")) {
					String author = q.replace("pub:", "").trim().replaceAll("^\"|\"$", "");
					intent.putExtra("EXTRA_AUTHOR", author);
				} else if (q.startsWith("pname:")) {
					// For q = pname:com.example.app, the extra becomes com.example.app.
					String pkgName = q.replace("pname:", "");
					intent.putExtra("EXTRA_PACKAGE_NAME", pkgName);
				} else {
					// Any other query is passed whole to the search screen.
					intent = new Intent(this, SearchActivity.class);
					intent.putExtra("EXTRA_SEARCH_PARAMS", q);
				}
				startActivity(intent);
			} else if ("selectpage".equals(code)) {
				int channelCode = Integer.parseInt(uri.getQueryParameter("id"));
				new AnzhiJavaScriptInterface(this).selectPage(channelCode);
			} else if ("task".equals(code)) {
				AppInfo appInfo = new AppInfo();
				appInfo.setAid(Long.parseLong(uri.getQueryParameter("id")));
				appInfo.setPackageName(uri.getQueryParameter("pkg"));
				appInfo.setReqAppInfo(1);
				// The download is queued first, then the download list is shown.
				DownloadManager2.getInstance(this).downloadApp(this, appInfo);
				startActivity(new Intent(this, DownloadActivity.class));
			} else if("action".equals(code)) {
				String id = uri.getQueryParameter("id");
				Pattern p = Pattern.compile("[0-9]*");
				// A non-numeric id opens nothing; the activity just finishes.
				if (p.matcher(id).matches()) {
					final Intent appIntent = new Intent(this, ActionWebPageActivity.class);
					appIntent.putExtra("ACTION_ID", Long.parseLong(id));
					appIntent.putExtra("EXTRA_SHARED_ACTION", true);
					openInMainTab(appIntent);
				}
			} else if ("webpage".equals(code)) {
				String id = uri.getQueryParameter("id");
				Pattern p = Pattern.compile("[0-9]*");
				if (p.matcher(id).matches()) {
					final Intent appIntent = new Intent(this, WebPageActivity.class);
					appIntent.putExtra("EXTRA_SHARED_WEB_ID", Long.parseLong(id));
					openInMainTab(appIntent);
				}
			} else if ("room".equals(code)) {
				String pkgName = uri.getQueryParameter("pkg");
				Intent appIntent = new Intent(this, BattleplatformActivity.class);
				appIntent.setAction("com.priravan.battleplatform.action.START_GAME_ROOM");
				appIntent.putExtra("EXTRA_PACKAGE_NAME", pkgName);
				startActivity(appIntent);
			} else if ("inviteInstall".equals(code)) {
				String id = uri.getQueryParameter("id");
				String flagTxt = uri.getQueryParameter("flag");
				Pattern p = Pattern.compile("[0-9]*");
				// Works like the details branch, but id must be numeric and the intent gets no
				// SINGLE_TOP flag.
				if (p.matcher(id).matches()) {
					AppInfo appInfo = new AppInfo();
					appInfo.setAid(Long.parseLong(id));
					Intent appIntent = new Intent(this,  AppDetailsActivity.class);
					appIntent.putExtra("EXTRA_DATA_TYPE", 3);
					appIntent.putExtra("EXTRA_DATA", appInfo);
					int flag = 0;
	                if(flagTxt != null) {
		                try {
		                	flag = Integer.parseInt(flagTxt);
		                } catch (Exception e) {
		                	e.printStackTrace();
		                }
		                appIntent.putExtra("EXTRA_AUTODOWN", flag);
	                }
	                openInMainTab(appIntent);
				}
			}

		} catch (Exception e) {
			Logger.logError(e);
		}
		// Runs for every host, including unknown hosts and failed parses, so this activity never
		// stays on screen.
		finish();
	}
	
	private void openInMainTab(Intent child) {
		// When a MainActivity instance exists and is not finishing, the child is wrapped in an
		// intent for tab 2, page 0 and handed to dispatchIntent; otherwise the child is started
		// directly in a new task, marked with EXTRA_BACK2HOME.
		if (MainActivity.getInstanceSync() != null && !MainActivity.getInstanceSync().isFinishing()) {
            Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("TAB_INDEX", 2);
			intent.putExtra("PAGE_INDEX", 0);
			intent.putExtra("EXTRA_CHILD_INTENT", child);
			intent.putExtra("EXTRA_CLEAR_TOP", true);
			// dispatchIntent receives an outer intent that carries the main intent under
			// EXTRA_MAIN_INTENT, and that main intent carries the child under EXTRA_CHILD_INTENT.
			Intent finalIntent = new Intent();
			finalIntent.putExtra("EXTRA_MAIN_INTENT", intent);
			MainActivity.dispatchIntent(this, finalIntent);
		} else {
			child.putExtra("EXTRA_BACK2HOME", true);
			child.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(child);
		}
	}
}
