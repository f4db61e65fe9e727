/*
 * Empty event type; receivers learn only that it was posted.
 */
package daltedex.matrix.flashlight.bean;

public class SkinChangeEvent {
}
