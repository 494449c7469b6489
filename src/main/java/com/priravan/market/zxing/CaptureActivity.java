/*
 * Runs a camera scan screen and acts on the decoded text. onResume builds a new CameraManager and
 * wires it to the viewfinder. The camera then opens in initCamera, either right away if a surface
 * already exists or later from surfaceCreated, and that is where the CaptureHandler is created.
 * onDecodeResult first tries an app link in the query parameters, then sorts the text into a
 * market link, a web address or plain text, and either opens market details or shows a dialog.
 * onPause quits the handler and closes the camera, so each resume starts fresh.
 */
package com.priravan.market.zxing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.zxing.view.ViewfinderView;
import com.azyx.R;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import unnamed.ActionBarView;
import unnamed.AmbientLightManager;
import unnamed.BeepManager;
import unnamed.BehaviorAnalyzer;
import unnamed.CameraManager;
import unnamed.CaptureCancelListener;
import unnamed.CaptureHandler;
import unnamed.DialogBuilder;
import unnamed.InactivityTimer;
import unnamed.CaptureBackListener;
import unnamed.Logger;
import unnamed.ScanResult;
import unnamed.TextClickListener;
import unnamed.TitleActionBarItem;
import unnamed.WebsiteClickListener;

public final class CaptureActivity extends ActionBarActivity implements SurfaceHolder.Callback
{

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the callback, and onPause uses it to decide whether to
     * remove that callback.
     */
    private boolean hasSurface;
    private Collection decodeFormats;
    /**
     * Passed to CaptureHandler but never assigned in this class, so it is always null here.
     */
    private Map decodeHints;
    private String characterSet;
    private CameraManager cameraManager;
    /**
     * Created in initCamera and quit in onPause; while it is null, queueDecodeResult keeps the
     * result in lastResult instead of sending it.
     */
    private CaptureHandler captureHandler;
    private ScanResult lastResult;

    public CaptureActivity()
    {
    }

    /**
     * Returns null before the camera has opened and after onPause.
     */
    public static CaptureHandler handlerOf(CaptureActivity capturactivity)
    {
        return capturactivity.captureHandler;
    }

    /**
     * Returns null until the first onResume assigns the view.
     */
    public ViewfinderView initViews()
    {
        return viewfinderView;
    }

    public Handler getHandler()
    {
        return captureHandler;
    }

    public CameraManager getCameraManager()
    {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the display on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
        // Records a QR_CODE event with the value 1 each time the activity is created.
        BehaviorAnalyzer.getInstance(this).recordEvent("QR_CODE", 1);
    }

    @Override
    public ActionBarView createActionBar()
    {
        TitleActionBarItem titleActionBarItem = new TitleActionBarItem(this);
        titleActionBarItem.setTitle(getString(R.string.two_dimcode_scan));
        titleActionBarItem.setListener(new CaptureBackListener(this));
        return titleActionBarItem;
    }

    @Override
    public View createContentView()
    {
        View view = inflate(R.layout.capture);
        view.setClickable(true);
        return view;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new manager on every resume; the previous one had its driver closed in onPause.
        cameraManager = new CameraManager(getApplication());
        viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);
        viewfinderView.applyTheme(this);
        viewfinderView.setCameraManager(cameraManager);
        // Cleared so that initCamera builds a fresh handler for this resume.
        captureHandler = null;
        showViewfinder();
        SurfaceHolder surfaceholder = ((SurfaceView)findViewById(R.id.preview_view)).getHolder();
        // If the surface survived the pause, the camera opens now; otherwise the callback is
        // registered and surfaceCreated opens it.
        if (hasSurface)
        {
            initCamera(surfaceholder);
        } else
        if (surfaceholder != null)
        {
            surfaceholder.addCallback(this);
            surfaceholder.setType(3);
        }
        beepManager.prepare();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();
        // A handler created earlier in this call has already received the previous values; these
        // nulls only affect a handler created later, for example from surfaceCreated.
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onPause()
    {
        // The handler is quit and dropped before the camera driver is closed.
        if (captureHandler != null)
        {
            captureHandler.quit();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        cameraManager.closeDriver();
        // Without a surface, the callback added in onResume is still registered; removing it keeps
        // a surface created while paused from reaching initCamera.
        if (!hasSurface)
        {
            SurfaceHolder surfaceholder = ((SurfaceView)findViewById(R.id.preview_view)).getHolder();
            if (surfaceholder != null)
                surfaceholder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // viewfinderView is only assigned in onResume, so this relies on onResume having run at
        // least once.
        inactivityTimer.shutdown();
        viewfinderView.releaseDrawables();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {

        default:
            return super.onKeyDown(keyCode, event);

        // Returning true marks the key as handled, so super.onKeyDown never sees it.
        case 27: // 拦截相机键
            return true;
        }
    }

    /**
     * With no handler, the result is only stored. Otherwise a non-null scanResult replaces the
     * stored one, any stored result is sent as a decode_succeeded message, and the store is
     * cleared. initCamera calls this with (null, null) right after creating the handler, which
     * delivers a result stored earlier. The bitmap is not used.
     */
    private void queueDecodeResult(final Bitmap bitmap, final ScanResult scanResult)
    {

            if (captureHandler == null)
            {
                lastResult = scanResult;
                return;
            }
            if (scanResult != null)
                lastResult = scanResult;
            if (lastResult != null)
            {
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded, lastResult);
                if (message != null)
                    captureHandler.sendMessage(message);
            }
            lastResult = null;

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
        // The flag stops repeated callbacks from reopening the camera.
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(surfaceholder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // Cleared so that the next onResume waits for a new surface instead of opening the camera.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h)
    {
    }

    @Override
    public int getOrientation()
    {
        return 1;
    }

    /**
     * The bitmap and scale factor are not used; this beeps and then hands over with a null bitmap.
     */
    public void onDecodeResultScaled(ScanResult scanResult, Bitmap bitmap, float _tempScaleFactor)
    {
        inactivityTimer.onActivity();
        beepManager.playBeep();
        onDecodeResult(scanResult, null);
    }

    public void onDecodeResult(ScanResult scanResult, Bitmap bitmap)
    {
        inactivityTimer.onActivity();
        // scanResult must not be null, since getText is called on it straight away.
        final String text =scanResult.getText();
        // If the app link matched, it has already started an activity and no dialog is shown.
        if(!onMatchAppLink(text)) {
            int result = getResultType(text);
            switch (result) {
                case 1:
                    String[] params = text.split("=");
                    if (params.length < 2) {
                        showResultDialog(getString(R.string.qrcode_text), text, getString(R.string.qrcode_copy), new TextClickListener(this, text));
                        break;
                    }
                    openMarketDetails(this, params[1], "1");
                    // The screen closes only after opening market details; the dialog cases keep
                    // it open.
                    finish();
                    return;
                case 2:
                    showResultDialog(getString(R.string.qrcode_website), text, getString(R.string.qrcode_visitor), new WebsiteClickListener(this,text));
                    break;
                case 3:
                    showResultDialog(getString(R.string.qrcode_text), text, getString(R.string.qrcode_copy), new TextClickListener(this, text));
                    break;
                default:
                    break;
            }
        }
    }

    private boolean onMatchAppLink(String link){
        String from="";
        String host="";
        String packageName="";
        String cpsFlag="";
        String type="";
        boolean succ=false;
        Uri uri = Uri.parse(link);
        try {
            from = uri.getQueryParameter("azfrom");
            host=uri.getQueryParameter("host");
            packageName=uri.getQueryParameter("pkg");
            cpsFlag=uri.getQueryParameter("flag");
            type=uri.getQueryParameter("aztype");
        } catch (Exception e) {
            e.printStackTrace();
            from = "";
            host = "";
        }
        if("anzhi".equals(from) && host!=null){
            Uri gouri = new Uri.Builder()
                    .scheme("gomarket")
                    .authority(host)
                    .appendQueryParameter("id", packageName)
                    .appendQueryParameter("flag", cpsFlag)
                    .appendQueryParameter("aztype", type)
                    .build();
            Intent intent=new Intent(Intent.ACTION_VIEW,gouri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if("qr".equals(type)){
                intent.putExtra("EXTRA_FROM", 1);
            }
            startActivity(intent);
            succ = true;
        }
        return succ;
    }

    public int getResultType(String text)
    {
        String marketStrs[] = {
                "market", "gomarket", "gomarket", "anzhimarket"
        };
        String httpStrs[] = {
                "http", "https"
        };
        Logger.debug("match apps before");
        for (int i = 0; i < marketStrs.length; i++)
            if (text.startsWith(marketStrs[i]))
                return 1;

        Logger.debug("match url before");
        for (int i = 0; i < httpStrs.length; i++)
        {
            if (!text.startsWith(httpStrs[i]))
                continue;
            Logger.debug("match url success");
            return 2;
        }

        return 3;
    }

    /**
     * The cancel button uses CaptureCancelListener; the positive button is labeled contentText,
     * and the given listener is passed to setContentClickListener.
     */
    public void showResultDialog(String title, String text, String contentText, DialogInterface.OnClickListener onclicklistener)
    {
         new DialogBuilder(this)
         .setTitle(title)
         .setMessage(text)
         .setNegativeText(R.string.cancel)
         .setNegativeListener(new CaptureCancelListener(this))
         .setPositiveText(contentText)
         .setContentClickListener(onclicklistener)
         .getDialog()
         .show();
    }

    public void openMarketDetails(Context context, String packageName, String from)
    {
        Uri uri = new Uri.Builder()
                .scheme("gomarket")
                .authority("details")
                .appendQueryParameter("id", packageName)
                .appendQueryParameter("flag", from)
                .build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_FROM", 1);
        context.startActivity(intent);
    }

    public void openUrl(String url)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // setFlags replaces every existing flag with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Does nothing if the holder is null or the camera is already open. If openDriver throws, no
     * handler is created, so no decoding runs until the next resume.
     */
    private void initCamera(SurfaceHolder surfaceholder)
    {
        if (surfaceholder == null)
            return;
        if (!cameraManager.isOpen())
        {
            try
            {
                cameraManager.openDriver(surfaceholder);
                if (captureHandler == null)
                    captureHandler = new CaptureHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
                queueDecodeResult(null, null);
            }
            catch (RuntimeException runtimeexception)
            {
                return;
            }
            catch (IOException ioexception)
            {
                return;
            }
        }
    }

    private void showViewfinder()
    {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    /**
     * Dropping the result bitmap switches onDraw back to the corner marks and the moving scan
     * line.
     */
    public void resetViewfinder()
    {
        viewfinderView.clearResultBitmap();
    }



}
