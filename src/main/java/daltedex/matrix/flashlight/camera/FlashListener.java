/*
 * Callbacks a blinking loop uses to switch the light or report unavailability.
 */
package daltedex.matrix.flashlight.camera;

public interface FlashListener {
    void onTurnOn();
    void onTurnOff();
    void onUnavailable();
}
