// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model), which no registry here serves.
// Written from this app's callers (AddPassengerActivity): the fields of a recognised ID card. The OCR stand-in
// never produces one (it recognises nothing).
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private Word name;
    private Word gender;
    private Word birthday;
    private Word idNumber;

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getIdNumber() {
        return idNumber;
    }
}
