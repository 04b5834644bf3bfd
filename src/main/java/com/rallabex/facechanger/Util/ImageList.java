/*
 * Declares an empty public class with no fields or methods.
 */
package com.rallabex.facechanger.Util;

public class ImageList {
}
