/*
 * Empty event type; it carries no data, only its class.
 */
package daltedex.matrix.flashlight.bean;

public class SwitcherChangeEvent {
}
