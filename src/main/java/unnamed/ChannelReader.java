/*
 * Reads channel identifiers stored as an asset file inside a fixed market package and returns them
 * in a two-slot array whose filling depends on how that package is installed. For an updated
 * system app, it finds the package's code path in the system packages XML. It then reads the asset
 * through plugin resources or, failing that, from the APK's zip entries. Otherwise it reads the
 * asset through a package context. The asset and APK readers turn their own errors into an empty
 * string, while a missing package propagates to readChannelIds, which logs it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ChannelReader
{

    private Context context;

    public ChannelReader(Context ctx)
    {
        context = ctx;
    }

    /**
     * Slot 0 is filled only when a system flag is set, and slot 1 only when the package is not a
     * plain non-updated system app. getApplicationInfo throws for an unknown package instead of
     * returning null, so after any exception the slots not yet assigned stay null.
     */
    public String[] readChannelIds()
    {
        String channelIds[] = new String[2];
        try{
        	PackageManager packagemanager = context.getPackageManager();
            ApplicationInfo applicationinfo = packagemanager.getApplicationInfo("cn.goapk.market", 8192);
            if(applicationinfo == null)
            {
                channelIds[0] = "";
                channelIds[1] = "";
            } else
            // updated system app
            if((applicationinfo.flags & 0x80) != 0)
            {
                channelIds[0] = readChannelFromPlugin();
                channelIds[1] = readChannelFromPackageContext();
            } else
            // system app
            if((applicationinfo.flags & 1) != 0)
            {
                channelIds[0] = readChannelFromPackageContext();
                channelIds[1] = "";
            } else
            {
                channelIds[0] = "";
                channelIds[1] = readChannelFromPackageContext();
            }
        }catch(Exception ex) {
        	Logger.info((new StringBuilder("获取ID出错!  ")).append(ex.toString()).toString());
        }
        return channelIds;
    }

    private String readChannelFromPlugin()
    {
        String channel = "";
        // A null or empty code path means no updated-package record was found, and the channel
        // stays empty.
        String codePath = readCodePathFromPackagesXml();
        if(codePath != null && !codePath.equals(""))
        {
            try
            {
                Resources resources = DeviceInfo.getPluginResources(context, codePath);
                // When plugin resources cannot be built from the path, the APK file itself is
                // scanned.
                channel = resources != null ? readChannelFromAssets(resources.getAssets()) : readChannelFromApk(codePath);
            }
            catch(Exception exception)
            {
                Logger.warn(exception.toString());
            }
        }
        return channel;
    }

    private String readChannelFromApk(String apkPath)
    {
        ByteArrayOutputStream bytearrayoutputstream = null;
        String channel = "";
        File file = new File(apkPath);
        if(file.exists())
        {
            ZipInputStream zipinputstream = null;
            try
            {
                zipinputstream = new ZipInputStream(new FileInputStream(file));
                ZipEntry zipentry;
                // The inner loop reads only the current entry's bytes. If several entries end with
                // the asset name, the last one replaces the buffer. If none does, the buffer stays
                // null, the conversion below throws, and the catch returns an empty string.
                while((zipentry = zipinputstream.getNextEntry()) != null)
                {
                    if(zipentry.getName().endsWith("goapk.ini"))
                    {
                        bytearrayoutputstream = new ByteArrayOutputStream();
                        byte buffer[] = new byte[1024];
                        int count;
                        while((count = zipinputstream.read(buffer)) != -1)
                            bytearrayoutputstream.write(buffer, 0, count);
                    }
                }
                channel = new String(bytearrayoutputstream.toByteArray(), "UTF-8");
            }
            catch(Exception exception)
            {
                Logger.warn(exception.toString());
                channel = "";
            }
            finally
            {
                try
                {
                    if(zipinputstream != null)
                        zipinputstream.close();
                    if(bytearrayoutputstream != null)
                        bytearrayoutputstream.close();
                }
                catch(IOException ioexception)
                {
                    Logger.warn(ioexception.toString());
                }
            }
        }
        return channel;
    }

    private String readChannelFromPackageContext()
        throws PackageManager.NameNotFoundException
    {
        // Throws NameNotFoundException when the package is absent, which reaches the catch in
        // readChannelIds.
        Context packageContext = context.createPackageContext("cn.goapk.market", 2);
        return packageContext != null ? readChannelFromAssets(packageContext.getAssets()) : "";
    }

    private String readChannelFromAssets(AssetManager assetmanager)
    {
        String channel;
        InputStream inputstream = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        try
        {
            // A missing asset raises IOException, which yields an empty string.
            inputstream = assetmanager.open("goapk.ini");
            bytearrayoutputstream = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int count;
            while((count = inputstream.read(buffer)) != -1)
                bytearrayoutputstream.write(buffer, 0, count);
            channel = new String(bytearrayoutputstream.toByteArray(), "UTF-8");
        }
        catch(IOException ioexception)
        {
            Logger.warn(ioexception.toString());
            channel = "";
        }
        finally
        {
            try
            {
                if(inputstream != null)
                    inputstream.close();
                if(bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
            }
            catch(Exception exception)
            {
                Logger.warn(exception.toString());
            }
        }
        return channel;
    }

    /**
     * Returns the codePath attribute of the first updated-package element naming the fixed
     * package. It returns empty when nothing matches or a read or parse error occurs, and null
     * when the attribute is missing.
     */
    private String readCodePathFromPackagesXml()
    {
        FileInputStream fileinputstream = null;
        try
        {
            fileinputstream = new FileInputStream(new File("/data/system/packages.xml"));
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(fileinputstream, "UTF-8");
            // 1 = END_DOCUMENT, 2 = START_TAG
            for(int eventType = xmlpullparser.getEventType(); eventType != 1; eventType = xmlpullparser.next())
            {
                if(eventType == 2 && xmlpullparser.getName().equalsIgnoreCase("updated-package") && "cn.goapk.market".equals(xmlpullparser.getAttributeValue(null, "name")))
                {
                    String codePath = xmlpullparser.getAttributeValue(null, "codePath");
                    // Closed and nulled here so the finally block does not close it a second time.
                    fileinputstream.close();
                    fileinputstream = null;
                    return codePath;
                }
            }
        }
        catch(Exception exception)
        {
            Logger.warn(exception.toString());
        }
        finally
        {
            if(fileinputstream != null)
                try
                {
                    fileinputstream.close();
                }
                catch(IOException ioexception)
                {
                    Logger.warn(ioexception.toString());
                }
        }
        return "";
    }
}
