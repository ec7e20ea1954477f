/*
 * A plain enum with one constant per kind; the declared order sets ordinal() and the order of
 * values().
 */
package com.jalrodex.tpolibrary.enums;

/**
 * Kinds of resource ResLoader can load.
 */
public enum ResType {
	Text, Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
	Drawable, Integer, IntArray, Movie, String, StringArray, TextArray, Xml
}
