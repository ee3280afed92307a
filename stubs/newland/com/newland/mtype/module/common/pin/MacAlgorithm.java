// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.module.common.pin;

public enum MacAlgorithm {
    MAC_X99
}
