/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenraren.activity.unionlogin;

class Region {
}
