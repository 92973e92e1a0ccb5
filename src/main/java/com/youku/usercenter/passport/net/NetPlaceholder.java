/*
 * Empty package-private class that declares no members.
 */
package com.youku.usercenter.passport.net;

class NetPlaceholder {
}
