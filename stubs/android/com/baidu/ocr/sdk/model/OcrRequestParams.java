// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model), which no registry here serves.
// Written from this app's callers (AddPassengerActivity): a general recognition request (the passport picture).
// The OCR stand-in sends no request, so the setter keeps nothing.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {
    public void setImageFile(File imageFile) {
    }
}
