// Stand-in written for this project for the Glnk (GooLink) camera SDK (no device or server can be had): an
// event that TaskScheduler runs: doBefore, doEvent, then doAfter.
package glnk.utils;

public abstract class BaseEvent {

    public void doBefore() {
    }

    public abstract void doEvent();

    public void doAfter() {
    }
}
