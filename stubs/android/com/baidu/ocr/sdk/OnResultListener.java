// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), which no registry here serves; the OCR cloud is not rebuilt.
// Written from this app's callers (AddPassengerActivity): receives a recognition result or an error.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
