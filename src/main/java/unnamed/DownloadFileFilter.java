/*
 * File filter for the settings screen that chooses which download files to clear, depending on the
 * apk and theme flags it is built with.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.SettingsActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.List;

public class DownloadFileFilter implements FileFilter {
   
   final SettingsActivity activity;
   final boolean clearApk;
   final boolean clearTheme;
   
   public DownloadFileFilter(SettingsActivity activity, 
           boolean apk, boolean theme) {
      this.activity = activity;
      this.clearApk = apk;
      this.clearTheme = theme;
   }
   
   @Override
   public boolean accept(File pathname) {
      // When clearApk is set, a file whose name ends in .apk or .apk.go is rejected at once.
      if(!(this.clearApk && (pathname.getName().endsWith(".apk") || pathname.getName().endsWith(".apk.go")))){
         // The download check runs only when clearTheme is false and the name lacks .theme; every
         // other file reaches the final false. Example: with both flags false, a.apk with no
         // matching download path is accepted.
         if(!this.clearTheme && !pathname.getName().endsWith(".theme")){
            // files still referenced by a download are rejected
            List<DownloadInfo> downloadInfos = DownloadManager2.getInstance(this.activity).getAllDownloads();
            Iterator<DownloadInfo> infos = downloadInfos.iterator();
            
            DownloadInfo info;
            // Returns true as soon as the iterator runs out without any download's file path
            // matching this file.
            do {
               if(!infos.hasNext())
                  return true;
               info = infos.next();
            } while(!pathname.getPath().equals(info.getFilePath()));
            return false;
         }
      }
      return false;
   }
}
