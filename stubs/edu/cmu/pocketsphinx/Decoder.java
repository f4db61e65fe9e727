// Stand-in for the pocketsphinx-android speech engine (native, not served): the decoder behind a recognizer; it decodes nothing.
package edu.cmu.pocketsphinx;

public class Decoder {
    private boolean deleted;

    /** Frees the decoder. */
    public synchronized void delete() {
        deleted = true;
    }
}
