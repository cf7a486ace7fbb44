package com.fendatro.utils;

/** Declared by the launcher beside Suspend_9, the popup it shows. */
public class Suspend {
}
