/*
 * Declares an empty class MainActivityIn, which ChangeAppIconService uses as an alias component.
 */
package com.belbevik.styli

class MainActivityIn
