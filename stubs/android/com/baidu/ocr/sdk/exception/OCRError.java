// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), which no registry here serves; the OCR cloud is not rebuilt.
// Written from this app's callers (AddPassengerActivity): the error handed to OnResultListener.onError.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
