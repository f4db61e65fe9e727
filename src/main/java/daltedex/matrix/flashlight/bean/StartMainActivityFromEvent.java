/*
 * Immutable event holding one FROM constant, set once in the constructor and read from the public
 * final field.
 */
package daltedex.matrix.flashlight.bean;

public class StartMainActivityFromEvent {

    public final FROM from;

    public StartMainActivityFromEvent(FROM from) {
        this.from = from;
    }

    public enum FROM {
        NOTIFICATION_SETTING_CANCEL,
        NOTIFICATION_PHONESHOW,
        GUIDE_SHAKE_LIGHT
    }
}
