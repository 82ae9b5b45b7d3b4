// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition-chinese), which is not
// served: the options for Chinese script, which also reads Latin text (Tesseract's chi_sim+eng).
package com.google.mlkit.vision.text.chinese;

public class ChineseTextRecognizerOptions {
    public final String languages = "chi_sim+eng";

    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
