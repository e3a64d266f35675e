package com.elvavel.nantongehome.subutil.util;

/**
 * Has no members. Being final, it cannot be subclassed.
 */
public final class CameraUtils {
}
