// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model), which no registry here serves.
// Written from this app's callers (AddPassengerActivity): the raw JSON of a recognition. The OCR stand-in
// never produces one (it recognises nothing).
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
