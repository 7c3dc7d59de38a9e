// Stand-in written for this project for the Glnk (GooLink) camera SDK (no device or server can be had): an
// event with the time (epoch milliseconds) it is due, as TaskScheduler queues it.
package glnk.utils;

public class EventItem {

    private final BaseEvent event;
    private final long time;

    public EventItem(BaseEvent event, long time) {
        this.event = event;
        this.time = time;
    }

    public BaseEvent getEvent() {
        return event;
    }

    public long getTime() {
        return time;
    }
}
