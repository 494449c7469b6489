/*
 * Gives activities theme-aware resource lookups and toasts that suppress repeats and can be called
 * from any thread. Each getTheme* method asks the subclass, through getThemeResourcesId, for a
 * matching id in the theme package and reads it from getThemeResources, or falls back to the
 * activity's own resource. The showToastSafe overloads compare the calling thread id with
 * getUIThreadId. On a match they call showToast directly, and otherwise they post a runnable.
 * showToast uses two static fields, shared by every instance, to drop repeated toasts.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

public abstract class BaseThemeActivity extends BaseActivity {

	public static final int TOAST_TIME_INTEVAL = 2000;
	/**
	 * Time and text of the last toast shown. Both are static, so suppression spans every instance
	 * of this class.
	 */
	private static long mLastToastTime = 0;
	private static String mLastToastStr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void showToastSafe(int textId, int how) 
	{
		if(Process.myTid() == getUIThreadId())
		{
			showToast(this,getThemeString(textId), how);
		}
		else
		{
			post(new ToastRunnable4(this,textId,how));
		}
	}
	
	@Override
	public void showToastSafe(CharSequence text, int how) 
	{
		if(Process.myTid() == getUIThreadId())
		{
			showToast(this,text, how);
		}
		else
		{
			post(new ToastRunnable5(this,text,how));
		}
	}
	
	@Override
	public void showToastSafe(final int textId,final int how,final Object...objs) 
	{
		// The string is resolved on the calling thread before the thread check, so the posted
		// runnable carries finished text.
		final String text = getThemeString(textId, objs);
		if(Process.myTid() == getUIThreadId())
		{
			showToast(this,text, how);
		}
		else
		{
			post(new ToastRunnable6(this,text,how));
		}
	}
	
	final void showToast(Context cxt,CharSequence text, int hou) {
		// Null or empty text shows nothing and leaves the stored time and text as they were.
		if(!TextUtils.isEmpty(text)){
			final long currentTime = System.currentTimeMillis();
			// A repeat within 2000 ms (say 1500 ms later) is shown only if StringUtils.compare of
			// the old and new text is nonzero. At 2500 ms later the time test alone passes.
			if((currentTime - mLastToastTime) > TOAST_TIME_INTEVAL || StringUtils.compare(mLastToastStr,text.toString()) != 0L ){
				mLastToastTime = currentTime;
				Toast.makeText(cxt, text, hou).show();
				mLastToastTime = currentTime;
				mLastToastStr = text.toString();
			}
		}
	}
	
	@Override
	public int dip2px(float dpValue) {
		return dip2px(this, dpValue);
	}
	
	@Override
	public int px2dip(float pxValue) {
		return px2dip(this, pxValue);
	}

	public String getThemeString(int textId){
		// A theme id of 0 means there is no override, so the activity's own resource is used. The
		// other getTheme* methods apply the same rule with their own resource type.
		int themeId = getThemeResourcesId(textId,"string");
		if(themeId!=0){
			return getThemeResources().getString(themeId);
		}else{
			return getString(textId);
		}
	}
	
	public String getThemeString(int textId,Object...objs){
		int themeId = getThemeResourcesId(textId,"string");
		if(themeId!=0){
			return getThemeResources().getString(themeId, objs);
		}else{
			return getString(textId, objs);
		}
	}
	
	/**
	 * 获取主题下的drawable资源图片
	 * @see Resources#getDrawable(int)
	 */
	public Drawable getThemeDrawable(int textId){
		int themeId = getThemeResourcesId(textId,"drawable");
		if(themeId!=0){
			return getThemeResources().getDrawable(themeId);
		}else{
			return getResDrawable(textId);
		}
	}
	
	/**
	 * 获取主题下的colors.xml资源
	 * @see Resources#getColor(int)
	 */
	public int getThemeColor(int textId){
		int themeId = getThemeResourcesId(textId,"color");
		if(themeId!=0){
			return getThemeResources().getColor(themeId);
		}else{
			return getColor(textId);
		}
	}
	
	/**
	 * 获取主题下的颜色状态列表
	 * @see Resources#getColorStateList(int)
	 */
	public ColorStateList getThemeColorStateList(int textId){
		int themeId = getThemeResourcesId(textId,"color");
		if(themeId!=0){
			return getThemeResources().getColorStateList(themeId);
		}else{
			return getResources().getColorStateList(textId);
		}
	}
	
	/**
	 * 获取主题下dimens.xml资源的尺寸 单位像素
	 * @see Resources#getDimensionPixelSize(int)
	 */
	public int getThemeDimensionPixel(int textId){
		int themeId = getThemeResourcesId(textId,"dimen");
		if(themeId!=0){
			return getThemeResources().getDimensionPixelSize(themeId);
		}else{
			return getDimensionPixel(textId);
		}
	}
	
	/**
	 * 获取主题包资源的Id
	 */
	public abstract int getThemeResourcesId(int id,String type);
	
	/**
	 * 获取主题包中的Resources
	 */
	public abstract Resources getThemeResources();
}
