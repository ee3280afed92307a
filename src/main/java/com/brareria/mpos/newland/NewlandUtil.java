/*
 * Declares one static method, comsume, whose body is empty, so calling it has no effect.
 */
package com.brareria.mpos.newland;

public class NewlandUtil {
    public static void comsume() {
    }
}
