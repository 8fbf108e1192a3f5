// Stand-in for Fast Android Networking's request Priority. OkHttp has no request priority, so the
// value is only kept on the request.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH
}
