package com.daltedex.business.func.hades;

/**
 * The user's ad switches that HadesManager keeps for the app.
 */
public class BBaseUserSwitches {
}
