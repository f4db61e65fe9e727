// Stand-in for the pocketsphinx-android speech engine (native, not served): the listener the engine calls, under the shrunk names the code implements.
package edu.cmu.pocketsphinx;

public interface RecognitionListener {
    /** onBeginningOfSpeech */
    void b();

    /** onEndOfSpeech */
    void c();

    /** onPartialResult */
    void a(Hypothesis hypothesis);

    /** onResult */
    void b(Hypothesis hypothesis);

    void onError(Exception e);

    /** onTimeout */
    void d();
}
