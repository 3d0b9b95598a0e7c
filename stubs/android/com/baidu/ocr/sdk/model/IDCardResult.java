// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model), which no registry here serves.
// Written from this app's callers (AddPassengerActivity): the fields of a recognised ID card. The OCR stand-in
// never produces one (it recognises nothing).
package com.baidu.ocr.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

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

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name == null ? null : name.toString());
            json.put("gender", gender == null ? null : gender.toString());
            json.put("birthday", birthday == null ? null : birthday.toString());
            json.put("idNumber", idNumber == null ? null : idNumber.toString());
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
