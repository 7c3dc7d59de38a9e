// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): the
// map's projection; the project only asks for it.
package com.baidu.mapapi.map;

public final class Projection {

    Projection() {
    }
}
