package com.galvotor.proguard;

public interface Level {

    /**
     * Six levels in order; ordinal runs from 0 for LEVEL_1 to 5 for LEVEL_6.
     */
    enum Type {
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5,
        LEVEL_6
    }
}
