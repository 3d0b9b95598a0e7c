// Stand-in for the Share2 library (gdut.bsx.share2), which no registry here serves.
// Written from this app's callers (FilesActivity): shares one file Uri through the system share sheet
// (an ACTION_SEND chooser).
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Share2 {
    private static final String TAG = "Share2";

    private Activity activity;
    private String contentType;
    private Uri shareFileUri;
    private String title;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
        this.title = builder.title;
    }

    /**
     * 调起系统分享
     */
    public void shareBySystem() {
        if (shareFileUri == null) {
            Log.e(TAG, "shareBySystem: no file to share");
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(contentType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static class Builder {
        private Activity activity;
        private String contentType;
        private Uri shareFileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
