/*
 * Empty event type with no fields; its class alone identifies it.
 */
package daltedex.matrix.flashlight.event;

public class BBaseInitOkEvent {
}
