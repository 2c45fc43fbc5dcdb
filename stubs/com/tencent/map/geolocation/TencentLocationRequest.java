// Stand-in for the location library's TencentLocationRequest: how often fixes are wanted.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    long interval;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
