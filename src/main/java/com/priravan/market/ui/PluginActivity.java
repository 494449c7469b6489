/*
 * Hosts a plugin APK inside this activity. It loads the first activity class the APK declares
 * through a DexClassLoader, then forwards lifecycle, message, touch, key and activity-result
 * callbacks to that instance by reflection. onCreate either shows a download dialog when the
 * plugin file is absent, or calls loadPlugin, forwards onCreate and adopts the plugin's
 * getRootView as content. Every forward goes through invoke, which looks the method up on
 * mLoadClass and calls it on mInstance, so until loadPlugin succeeds every forward returns null
 * and does nothing. Subclasses supply the file name, native library path and package name.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.azyx.R;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.AppPrefs;
import unnamed.AppStorage;
import unnamed.DialogBuilder;
import unnamed.BaseDialog;
import unnamed.DialogCloseListener;
import unnamed.DownloadPluginView;
import unnamed.Logger;
import unnamed.MarketActivity;
import unnamed.PluginBackKeyListener;
import unnamed.PluginDownloadClickListener;
import unnamed.PluginLoadCallback;
import unnamed.StringUtils;

public abstract class PluginActivity extends MarketActivity {
	
	/**
	 * Class loaded from the plugin APK. It stays null until loadPlugin succeeds, and the lifecycle
	 * overrides check it before forwarding.
	 */
	protected Class mLoadClass;
	/**
	 * Created with the class's public no-argument constructor; every reflective call in invoke
	 * targets this object.
	 */
	protected Object mInstance;
	
	/**
	 * Used by onKeyUp on platforms older than ECLAIR: a back-key release is forwarded only while
	 * this is true, and it is reset to false right after.
	 */
	private boolean mIsTrackingKeyEvent = false;
	
	private AppInfo mPluginInfo;
	
	/**
	 * Appended to getPluginPath to locate the APK. Its ".apk" part is replaced with ".dex" to name
	 * the optimized file removed on load failure.
	 */
	public abstract String getPluginFileName();
	
	/**
	 * Native library search path handed to the DexClassLoader.
	 */
	public abstract String getPluginLib();
	
	/**
	 * Package name put into the AppInfo given to the download view when the plugin file is
	 * missing.
	 */
	public abstract String getPluginPkgName();
	
	public Class getPluginClass() {
		return mLoadClass;
	}
	
	public Object getPluginInstance() {
		return mInstance;
	}

	private Bundle mBundle;
	/**
	 * Messages from this activity's handler are passed to the plugin's onHandleMessage(Message);
	 * before loading, invoke returns null and nothing happens.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		invoke("onHandleMessage", new Class[] { Message.class }, new Object[] { msg });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The directory and file name are joined with no separator, so getPluginPath must end with
		// one.
		File file = new File(getPluginPath() + getPluginFileName());
		// Plugin not downloaded yet: show a download dialog instead of loading. It can be
		// cancelled with back but not by touching outside. The saved state goes to
		// PluginLoadCallback together with the builder and dialog.
		if (file == null || !file.exists()) { // 当前未下载
			Logger.log("not find plugin ");
			
			final DialogBuilder dialogBuilder = new DialogBuilder(PluginActivity.this);
            BaseDialog downloadPluginBattleFieldDialog = dialogBuilder.getDialog();
            downloadPluginBattleFieldDialog.setCancelable(true);
            downloadPluginBattleFieldDialog.setCanceledOnTouchOutside(false);
            

            final DownloadPluginView downloadPluginView=new DownloadPluginView(this,"com.priravan.battleplatform");
            dialogBuilder.setContentView(downloadPluginView.createView());
            downloadPluginView.setBottomInfo(getString(R.string.download_battle_plugin));
            downloadPluginView.register();
            
            AppInfo appInfo=new AppInfo();
            appInfo.setPackageName(getPluginPkgName());
            
            downloadPluginView.loadInfo(appInfo);
            // The positive button and button bar are hidden, so the user interacts through the
            // content click listener and the back-key listener set below.
            dialogBuilder.setPositiveVisible(false);
            dialogBuilder.setButtonBarVisible(false);
            dialogBuilder.setPositiveText(getString(R.string.retry));
            dialogBuilder.setAutoDismiss(false);
            dialogBuilder.setContentClickListener(new PluginDownloadClickListener(this,dialogBuilder,downloadPluginView,appInfo));
            downloadPluginBattleFieldDialog.setOnKeyListener(new PluginBackKeyListener(this,downloadPluginView));
            dialogBuilder.setNegativeText(getString(R.string.cancel));
            dialogBuilder.setNegativeListener(new DialogCloseListener(this, dialogBuilder,downloadPluginView));
            downloadPluginBattleFieldDialog.show();
            downloadPluginView.setListener(new PluginLoadCallback(this,dialogBuilder,downloadPluginBattleFieldDialog,savedInstanceState));
		}else{
            // Plugin present: load it, forward onCreate with the same saved state, then use the
            // plugin's root view only if it returns a non-null one.
            loadPlugin();
            invoke("onCreate", new Class[] { Bundle.class }, new Object[] { savedInstanceState });
            View rootView = (View)invoke("getRootView", null, null);
            if (rootView != null) {
                setContentView(rootView);
            }
            Logger.log("Plugin onCreate");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getPluginClass() != null) {
			invoke("onResume", null, null);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.getPluginClass() != null) {
			invoke("onPause", null, null);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (this.getPluginClass() != null) {
			invoke("onStart", null, null);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (this.getPluginClass() != null) {
			invoke("onStop", null, null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.getPluginClass() != null) {
			invoke("onDestroy", null, null);
		}
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The plugin gets the first chance. Only an explicit TRUE consumes the event; null (not
        // loaded, no such method, or an exception) or FALSE falls back to normal dispatch.
        Boolean handled = (Boolean)invoke("dispatchTouchEvent", new Class[] { MotionEvent.class }, new Object[] { event });
        boolean consumed = false;
        if (Boolean.TRUE.equals(handled)) {
            consumed = true;
        } else {
            consumed = super.dispatchTouchEvent(event);
        }
        return consumed;
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // isTracking and isCanceled are read reflectively. If that fails, both stay false,
                // the release is not forwarded, and false is returned without calling super.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                	boolean isTracking = false;
                	boolean isCanceled = false;
                	try {
                		Method isTrackingMethod = event.getClass().getMethod("isTracking");
                		isTrackingMethod.setAccessible(true);
                		isTracking = (Boolean) isTrackingMethod.invoke(event);
                		Method isCanceledMethod = event.getClass().getMethod("isCanceled");
                		isCanceledMethod.setAccessible(true);
                		isCanceled = (Boolean) isCanceledMethod.invoke(event);
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                    // Only a tracked, non-cancelled back release reaches the plugin; any other
                    // back release returns false without calling super.
                    if (!isCanceled && isTracking) {
                        Boolean handled = (Boolean)invoke("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
                        if (Boolean.TRUE.equals(handled)) {
                            consumed = true;
                        } else {
                            consumed = super.onKeyUp(keyCode, event);
                        }
                    }
                } else {
                    if (mIsTrackingKeyEvent) {
                        mIsTrackingKeyEvent = false;
                        Boolean handled = (Boolean)invoke("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
                        if (Boolean.TRUE.equals(handled)) {
                            consumed = true;
                        } else {
                            consumed = super.onKeyUp(keyCode, event);
                        }
                    }
                }
                break;
            // Every other key is always offered to the plugin first, with super.onKeyUp as the
            // fallback.
            default:
                Boolean handled = (Boolean)invoke("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
                if (Boolean.TRUE.equals(handled)) {
                    consumed = true;
                } else {
                    consumed = super.onKeyUp(keyCode, event);
                }
                break;
        }
        return consumed;
    }
	
	@Override
	public int getOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.trace("onActivityResult...");
		// Forwarded even when no plugin is loaded; invoke then simply returns null.
		invoke("onActivityResult", new Class[] {int.class, int.class, Intent.class}, new Object[] {requestCode, resultCode, data});
	}
	
	/**
	 * 加载插件
	 */
	@SuppressLint("NewApi")
	public final void loadPlugin() {
		// The DexClassLoader's parent is the system class loader's parent, so plugin classes are
		// not resolved against this app's own classes.
		ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
		
		DexClassLoader pluginClassLoader = new DexClassLoader(getPluginPath() + getPluginFileName(), AppStorage.getDexDir(this),
						getPluginLib(), systemClassLoader.getParent());
		Logger.trace("plugin path : " + getPluginPath() + getPluginFileName());
		PackageManager pm = getPackageManager();
		// Parses the archive's manifest. If it cannot be read, info is null, nothing is loaded,
		// and mLoadClass stays null.
		PackageInfo info = pm.getPackageArchiveInfo(getPluginPath() + getPluginFileName(),
						PackageManager.GET_ACTIVITIES);
		if (info != null) {
			try {
				// A null or empty activities array throws here and lands in the cleanup below.
				String activityName = info.activities[0].name; // 获得插件的Activity类名
				Logger.trace("Plugin activity: "+activityName);

				String pluginActivityName = activityName;
				if (!StringUtils.isEmpty(pluginActivityName)) {
					mLoadClass = pluginClassLoader.loadClass(pluginActivityName);
					Constructor constructor = this.mLoadClass.getConstructor(new Class[0]);
					Object[] constructorArgs = new Object[0];
					mInstance = constructor.newInstance(constructorArgs);

					// Host objects are injected only after the instance exists. A setter the
					// plugin lacks is skipped, because invoke returns null and logs any exception
					// instead of throwing.
					invoke("setActivity", new Class[]{Activity.class}, new Object[]{this});
					invoke("setInvokeObj", new Class[]{Object.class}, new Object[]{this});
					invoke("setHandler", new Class[]{Handler.class}, new Object[]{this.getDefaultHandler()});
					// getAPKResources runs before invoke, so its exceptions escape to the catch
					// below and trigger cleanup.
					invoke("setResources", new Class[]{Resources.class}, new Object[]{this.getAPKResources(getPluginPath() + getPluginFileName())});
					// Theme resources and skin name are sent only when the theme resources differ
					// from the app's own.
					if (this.getThemeResources() != this.getResources()) {
						invoke("setThemeResources", new Class[]{Resources.class}, new Object[]{this.getThemeResources()});
						invoke("setThemePackageName", new Class[]{String.class}, new Object[]{AppPrefs.getInstance(this).getSkinName()});
					}
					invoke("setDeviceId", new Class[]{String.class}, new Object[]{AppPrefs.getInstance(this).getDeviceId()});
					invoke("setDebugable", new Class[]{boolean.class}, new Object[]{Logger.isDebuggable()});
				}
			} catch (Exception e) {
				// On any load failure, delete the APK, its ".go" sibling and the optimized dex,
				// then finish, so the next launch sees no file and offers the download again. For
				// "x.apk" that is x.apk, x.apk.go and dexdir/x.dex. These paths use
				// AppStorage.getPluginDir directly, not getPluginPath.
				Logger.logException(e);
				File file =new File(AppStorage.getPluginDir(this) + getPluginFileName());
				if (file != null) {
					file.delete();
				}
				file = new File(AppStorage.getPluginDir(this) + getPluginFileName() + ".go");
				if (file != null) {
					file.delete();
				}
				file = new File(AppStorage.getDexDir(this) + getPluginFileName().replace(".apk", ".dex"));
				if (file != null) {
					file.delete();
				}
				finish();
			}
		}
	}
	
	/**
	 * Returns the plugin method's result, with primitives boxed and void giving null. It also
	 * returns null when the class is not loaded, the method is not found, or the call throws; the
	 * exception is logged.
	 */
	public Object invoke(String methodName, Class[] clsParameters, Object[] objParameters) {
		try {
			Method method = getMethod(this.mLoadClass, methodName, clsParameters);
			if (method != null) {
				method.setAccessible(true);
				return method.invoke(mInstance, objParameters);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}
	
	/**
	 * Lookup order: methods declared on clazz (any visibility), then public methods including
	 * inherited ones, then the same search on the superclass. Null parameter types mean a
	 * no-argument method; the result is null when nothing matches.
	 */
	protected Method getMethod(Class clazz, String methodName, Class[] clsParameters) {
		Method method = null;
		if (clazz != null) {
			try {
				method = clazz.getDeclaredMethod(methodName, clsParameters);
			} catch (Exception e) {
				try {
					method = clazz.getMethod(methodName, clsParameters);
				} catch (Exception notFound) {
					if (clazz.getSuperclass() != null) {
						method = getMethod(clazz.getSuperclass(), methodName, clsParameters);
					}
				}
			}
		}
		return method;
	}
	
	protected String getPluginPath() {
		return AppStorage.getPluginDir(this);
	}

	/**
	 * Builds a Resources object for the APK. It creates an AssetManager, adds the APK path through
	 * addAssetPath, and pairs it with this activity's display metrics and configuration so lookups
	 * match the current screen. Reflection failures propagate to the caller.
	 */
	public Resources getAPKResources(String apkPath) throws ClassNotFoundException, IllegalAccessException,
					InstantiationException, NoSuchMethodException, InvocationTargetException {
		Class assetManagerClass = Class.forName("android.content.res.AssetManager");
		Object assetManager = assetManagerClass.getConstructor((Class[]) null).newInstance((Object[]) null);
		Method addAssetPathMethod = assetManagerClass.getDeclaredMethod("addAssetPath", new Class[]{String.class});
		Object[] addAssetPathArgs = new Object[1];
		addAssetPathArgs[0] = apkPath;
		addAssetPathMethod.invoke(assetManager, addAssetPathArgs);
		Class resourcesClass = Resources.class;
		Class[] constructorTypes = new Class[3];
		constructorTypes[0] = assetManager.getClass();
		constructorTypes[1] = this.getResources().getDisplayMetrics().getClass();
		constructorTypes[2] = this.getResources().getConfiguration().getClass();
		Constructor resourcesConstructor = resourcesClass.getConstructor(constructorTypes);
		Object[] constructorArgs = new Object[3];
		constructorArgs[0] = assetManager;
		constructorArgs[1] = this.getResources().getDisplayMetrics();
		constructorArgs[2] = this.getResources().getConfiguration();
		return (Resources) resourcesConstructor.newInstance(constructorArgs);
	}
	
}
