/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.belmevik.library.admob;

public class AdmobSingleTitle {
}
