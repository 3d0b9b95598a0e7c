// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model), which no registry here serves.
// Written from this app's callers (AddPassengerActivity): the ID card request's parameters. The OCR stand-in
// sends no request, so the setters keep nothing.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    public static final String ID_CARD_SIDE_FRONT = "front";
    public static final String ID_CARD_SIDE_BACK = "back";

    public void setImageFile(File imageFile) {
    }

    public void setIdCardSide(String idCardSide) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageQuality(int imageQuality) {
    }
}
