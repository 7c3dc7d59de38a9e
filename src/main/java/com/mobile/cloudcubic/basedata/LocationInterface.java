/*
 * Callback whose single method receives a LocationEntity when a location lookup succeeds.
 */
package com.mobile.cloudcubic.basedata;

public interface LocationInterface {
    void onLocationSuccess(LocationEntity locationEntity);
}
