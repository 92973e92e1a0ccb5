// Stand-in for the security SDK's exception (com.alibaba.wireless.security.open.SecException),
// which no Maven registry serves.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
