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

/**
 * Reads the text of the "goapk.ini" asset from the "cn.goapk.market" package. The source depends
 * on how that package is installed.
 */
public class ChannelReader
{

    private Context context;

    public ChannelReader(Context context1)
    {
        context = context1;
    }

    /**
     * Returns two entries. Entry 0 comes from the system-side copy and entry 1 from the installed
     * package, with "" when a source does not apply. Any exception, including getApplicationInfo
     * or createPackageContext throwing for an absent package, leaves unset entries null.
     */
    public String[] readChannelIds()
    {
        String as[] = new String[2];
        try{
        	PackageManager packagemanager = context.getPackageManager();
            ApplicationInfo applicationinfo = packagemanager.getApplicationInfo("cn.goapk.market", 8192);
            if(applicationinfo == null)
            {
                as[0] = "";
                as[1] = "";
            } else
            // updated system app
            if((applicationinfo.flags & 0x80) != 0)
            {
                as[0] = readChannelFromPlugin();
                as[1] = readChannelFromPackageContext();
            } else
            // system app
            if((applicationinfo.flags & 1) != 0)
            {
                as[0] = readChannelFromPackageContext();
                as[1] = "";
            } else
            {
                as[0] = "";
                as[1] = readChannelFromPackageContext();
            }
        }catch(Exception ex) {
        	Logger.info((new StringBuilder("获取ID出错!  ")).append(ex.toString()).toString());
        }
        return as;
    }

    /**
     * Returns "" when packages.xml gives no code path. It prefers that path's resources and falls
     * back to scanning the file as a zip.
     */
    private String readChannelFromPlugin()
    {
        String s = "";
        String s1 = readCodePathFromPackagesXml();
        if(s1 != null && !s1.equals(""))
        {
            try
            {
                Resources resources = DeviceInfo.getPluginResources(context, s1);
                s = resources != null ? readChannelFromAssets(resources.getAssets()) : readChannelFromApk(s1);
            }
            catch(Exception exception)
            {
                Logger.warn(exception.toString());
            }
        }
        return s;
    }

    /**
     * Any entry whose name ends in "goapk.ini" matches. If several match, the last one read wins.
     */
    private String readChannelFromApk(String s)
    {
        ByteArrayOutputStream bytearrayoutputstream = null;
        String s1 = "";
        File file = new File(s);
        if(file.exists())
        {
            ZipInputStream zipinputstream = null;
            try
            {
                zipinputstream = new ZipInputStream(new FileInputStream(file));
                ZipEntry zipentry;
                while((zipentry = zipinputstream.getNextEntry()) != null)
                {
                    if(zipentry.getName().endsWith("goapk.ini"))
                    {
                        bytearrayoutputstream = new ByteArrayOutputStream();
                        byte abyte0[] = new byte[1024];
                        int i;
                        while((i = zipinputstream.read(abyte0)) != -1)
                            bytearrayoutputstream.write(abyte0, 0, i);
                    }
                }
                // If no entry matched, the buffer is still null. The resulting exception is caught
                // and yields "".
                s1 = new String(bytearrayoutputstream.toByteArray(), "UTF-8");
            }
            catch(Exception exception)
            {
                Logger.warn(exception.toString());
                s1 = "";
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
        return s1;
    }

    /**
     * Throws for an absent package, and readChannelIds catches it.
     */
    private String readChannelFromPackageContext()
        throws PackageManager.NameNotFoundException
    {
        Context context1 = context.createPackageContext("cn.goapk.market", 2);
        return context1 != null ? readChannelFromAssets(context1.getAssets()) : "";
    }

    /**
     * Returns "" when the asset is missing or unreadable. Bytes are read in 1024-byte chunks and
     * decoded as UTF-8.
     */
    private String readChannelFromAssets(AssetManager assetmanager)
    {
        String s;
        InputStream inputstream = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        try
        {
            inputstream = assetmanager.open("goapk.ini");
            bytearrayoutputstream = new ByteArrayOutputStream();
            byte abyte0[] = new byte[1024];
            int i;
            while((i = inputstream.read(abyte0)) != -1)
                bytearrayoutputstream.write(abyte0, 0, i);
            s = new String(bytearrayoutputstream.toByteArray(), "UTF-8");
        }
        catch(IOException ioexception)
        {
            Logger.warn(ioexception.toString());
            s = "";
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
        return s;
    }

    /**
     * Returns the codePath attribute of the first "updated-package" element for the market
     * package. It returns "" when nothing matches or the file cannot be read, and null if the
     * attribute is absent.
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
            for(int i = xmlpullparser.getEventType(); i != 1; i = xmlpullparser.next())
            {
                if(i == 2 && xmlpullparser.getName().equalsIgnoreCase("updated-package") && "cn.goapk.market".equals(xmlpullparser.getAttributeValue(null, "name")))
                {
                    String s = xmlpullparser.getAttributeValue(null, "codePath");
                    fileinputstream.close();
                    // Nulled so the finally block does not close the stream a second time.
                    fileinputstream = null;
                    return s;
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
