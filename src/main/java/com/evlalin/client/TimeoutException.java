/*
 * Checked exception type of the client package, constructed with or without a detail message.
 */
package com.evlalin.client;

public class TimeoutException extends Exception {
    private static final long serialVersionUID = 2101015460309515027L;

    public TimeoutException() {
        super();
    }

    public TimeoutException(String detailMessage) {
        super(detailMessage);
    }

}
