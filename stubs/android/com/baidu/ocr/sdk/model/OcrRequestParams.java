// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model), which no registry here serves.
// Written from this app's callers (AddPassengerActivity): a general recognition request (the passport picture).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
