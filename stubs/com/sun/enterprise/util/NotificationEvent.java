// Stand-in for the J2EE application server's event class of the same name, which can't be had
// here: the stubs send it by value, so it only needs to be serializable.
package com.sun.enterprise.util;

public class NotificationEvent extends java.util.EventObject {
    public NotificationEvent(Object source) {
        super(source);
    }
}
