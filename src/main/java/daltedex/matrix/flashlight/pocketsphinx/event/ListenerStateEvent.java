/*
 * Carries the outcome of starting or stopping the speech listener, built through chained setters
 * and posted on the EventBus by the recognizer service. A field left at its default (false or
 * null) means that part is not being reported.
 */
package daltedex.matrix.flashlight.pocketsphinx.event;

/**
 * Listener start listening when startSuccessful true.
 * <p>
 * otherwise startListening Failed.
 * reason is errorMessage  not null.
 */
public class ListenerStateEvent {

    /**
     * The service posts this false with an error message when loading fails, and also false,
     * without a message, when listening is stopped on request.
     */
    private boolean startSuccessful;
    private boolean stopSuccessful;

    private String errorMessage;

    public boolean isStartSuccessful() {
        return startSuccessful;
    }

    public boolean isStopSuccessful() {
        return stopSuccessful;
    }

    public ListenerStateEvent setStartSuccessful(boolean startSuccessful) {
        this.startSuccessful = startSuccessful;
        return this;
    }


    public ListenerStateEvent setStopSuccessful(boolean stopSuccessful) {
        this.stopSuccessful = stopSuccessful;
        return this;
    }

    public ListenerStateEvent setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public String toString() {
        // Only true flags and a non-null message are appended, so an event with every field at its
        // default prints just the label and braces.
        StringBuilder sb = new StringBuilder("FinishInitializationEvent{");
        if (startSuccessful) {
            sb.append(" isStartSuccessful:" + startSuccessful);
        }
        if (stopSuccessful) {
            sb.append(" isStopSuccessful:" + stopSuccessful);
        }
        if (errorMessage != null) {
            sb.append(" errorMessage:" + errorMessage);
        }
        sb.append("}");
        return sb.toString();
    }
}
