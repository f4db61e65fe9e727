package daltedex.matrix.flashlight.camera;

public interface FlashController2 {
    void onTurnOn();
    void onTurnOff();
    void onUnavailable();
}
