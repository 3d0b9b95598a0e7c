// Stand-in for the Share2 library (gdut.bsx.share2), which no registry here serves.
// Written from this app's callers (FilesActivity): turns a local file into a content Uri that another app may
// read, through the support library's FileProvider registered in the manifest with the authority
// "<package>.share2.fileprovider" (paths in res/xml/share2_file_paths.xml).
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class FileUtil {
    private static final String TAG = "Share2";

    /**
     * 取文件的分享Uri,文件不存在(没下载成功)时返回null
     */
    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (!file.exists()) {
            Log.e(TAG, "getFileUri: file does not exist");
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share2.fileprovider", file);
    }
}
