/*
 * Package-private enum of three button visibility states: none, left, right.
 */
package com.telreren.multitextersms.util;

enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
