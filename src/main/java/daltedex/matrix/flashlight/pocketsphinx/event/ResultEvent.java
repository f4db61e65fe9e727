/*
 * Immutable event carrying recognized hypothesis text, posted by the recognizer service.
 */
package daltedex.matrix.flashlight.pocketsphinx.event;

public class ResultEvent {

    public final String text;

    public ResultEvent(String text) {
        this.text = text;
    }

}
