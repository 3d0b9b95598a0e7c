// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.OCR), which no registry here serves; the OCR cloud is not rebuilt.
// Written from this app's callers (AddPassengerActivity): it recognises nothing; every request answers through
// OnResultListener.onError (on the main thread) with an OCRError saying recognition is not available.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

public class OCR {
    private static final String NOT_AVAILABLE = "文字识别不可用(recognition is not available)";
    private static OCR instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    //身份证识别
    public void recognizeIDCard(IDCardParams param, OnResultListener<IDCardResult> listener) {
        notAvailable(listener);
    }

    //护照识别
    public void recognizePassport(OcrRequestParams param, OnResultListener<OcrResponseResult> listener) {
        notAvailable(listener);
    }

    private void notAvailable(final OnResultListener<?> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(NOT_AVAILABLE));
            }
        });
    }
}
