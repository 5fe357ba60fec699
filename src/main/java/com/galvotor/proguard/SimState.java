/*
 * Lists the states a SIM card can be in, from unknown and absent through locked to ready.
 */
package com.galvotor.proguard;

public enum SimState {
    SIM_STATE_UNKNOWN,
    SIM_STATE_ABSENT,
    SIM_STATE_PIN_REQUIRED,
    SIM_STATE_PUK_REQUIRED,
    SIM_STATE_NETWORK_LOCKED,
    SIM_STATE_READY
}
