// Stand-in for the pocketsphinx-android speech engine (native, not served): keeps the model paths and options it is given.
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizerSetup {
    private final Map<String, Object> options = new HashMap<>();

    private SpeechRecognizerSetup() {
    }

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    public SpeechRecognizerSetup setAcousticModel(File model) {
        options.put("-hmm", model);
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        options.put("-dict", dictionary);
        return this;
    }

    public SpeechRecognizerSetup setBoolean(String key, boolean value) {
        options.put(key, value);
        return this;
    }

    /** Like the engine, fails when the acoustic model or the dictionary is not there. */
    public SpeechRecognizer getRecognizer() throws IOException {
        File model = (File) options.get("-hmm");
        File dictionary = (File) options.get("-dict");
        if (model == null || !model.isDirectory()) {
            throw new IOException("acoustic model not found: " + model);
        }
        if (dictionary == null || !dictionary.isFile()) {
            throw new IOException("dictionary not found: " + dictionary);
        }
        return new SpeechRecognizer();
    }
}
