// Stand-in for the pocketsphinx-android speech engine (native, not served): keeps the searches and listeners it is given and hears nothing by itself.
package edu.cmu.pocketsphinx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {
    private final Decoder decoder = new Decoder();
    private final List<RecognitionListener> listeners = new ArrayList<>();
    private final Map<String, File> searches = new HashMap<>();
    /** The search running now; null when stopped. */
    private String search;
    private int timeout = -1;

    SpeechRecognizer() {
    }

    public synchronized void addListener(RecognitionListener listener) {
        listeners.add(listener);
    }

    /** A file of key phrases; like the engine, fails when it is not there. */
    public synchronized void addKeywordSearch(String name, File keyphrases) {
        if (!keyphrases.isFile()) {
            throw new RuntimeException("keyword file not found: " + keyphrases);
        }
        searches.put(name, keyphrases);
    }

    public boolean startListening(String searchName) {
        return startListening(searchName, -1);
    }

    /** False when a search is already running, as with the engine. */
    public synchronized boolean startListening(String searchName, int timeout) {
        if (!searches.containsKey(searchName)) {
            throw new RuntimeException("no such search: " + searchName);
        }
        if (search != null) {
            return false;
        }
        search = searchName;
        this.timeout = timeout;
        return true;
    }

    public synchronized boolean stop() {
        boolean running = search != null;
        search = null;
        return running;
    }

    public synchronized boolean cancel() {
        return stop();
    }

    public Decoder getDecoder() {
        return decoder;
    }

    /** The engine lets go of the microphone. */
    public synchronized void shutdown() {
        search = null;
    }
}
