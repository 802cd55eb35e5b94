/*
 * Declares an empty class AppIcon with no members or behaviour.
 */
package com.belbevik.styli

class AppIcon
