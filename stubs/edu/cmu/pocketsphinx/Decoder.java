// Stand-in for the pocketsphinx-android speech engine (native, not served): the decoder behind a recognizer; it decodes nothing.
package edu.cmu.pocketsphinx;

public class Decoder {
    private boolean deleted;

    /** delete: frees the decoder. */
    public synchronized void a() {
        deleted = true;
    }
}
