// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model), which no registry here serves.
// Written from this app's callers (AddPassengerActivity reads IDCardResult's fields with toString()): one
// recognised field. The OCR stand-in never produces one (it recognises nothing).
package com.baidu.ocr.sdk.model;

public class Word {
}
