// Stand-in written for this project: JPush SDK internals (cn.jpush.protocol.common.request), which no registry serves.
// A request for the push server: its id, app key and JSON body.
package cn.jpush.protocol.common.request;

public class ServiceRequest {
    public final long rid;
    public final String appKey;
    public final String body;

    public ServiceRequest(long rid, String appKey, String body) {
        this.rid = rid;
        this.appKey = appKey;
        this.body = body;
    }
}
