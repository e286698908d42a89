// Stand-in for Fast Android Networking's com.androidnetworking.AndroidNetworking (not served by any
// registry): only the GET request builder the app calls.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest get(String url) {
        return new ANRequest(url);
    }
}
