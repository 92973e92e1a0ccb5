/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.youku.usercenter.passport;

class PassportPlaceholder {
}
