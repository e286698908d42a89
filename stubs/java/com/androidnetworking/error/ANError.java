// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;

    /**
     * The library's ANError sets errorDetail through setErrorDetail, while this stub takes it in
     * the constructor.
     */
    public ANError(String errorDetail, String message, Throwable cause) {
        super(message, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
