// Stand-in for Baidu's OCR camera screen (com.baidu.ocr.ui.camera.CameraActivity), which no registry here serves;
// the OCR cloud is not rebuilt. Written from this app's callers (AddPassengerActivity): it takes no picture,
// says so, and finishes with RESULT_CANCELED. The intent keys and content types are the ones callers read.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "证件识别不可用", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
