/*
 * Runs posted events one at a time on a single worker thread, in order of due time. post inserts
 * into a list kept sorted by due time, and tlock guards the list and the started flag. The worker
 * waits while the list is empty, polls every 100 ms until the head is due, then removes it and
 * runs doBefore, doEvent and doAfter. Posting fails before start and after stop, and stop leaves
 * queued events in the list.
 */
package glnk.utils;

import java.util.LinkedList;

public class TaskScheduler implements Runnable {
	private Thread taskThread = null;
	private LinkedList<EventItem> list = null;
	private boolean started = false;
	/**
	 * Zero-length array used only as the lock and wait/notify monitor.
	 */
	private byte[] tlock = new byte[0];

	public TaskScheduler() {
		list = new LinkedList<EventItem>();
		list.clear();
		started = false;
	}

	public boolean start() {
		synchronized (tlock) {
			if (started) {
				return false;
			}
			taskThread = new Thread(this);
			taskThread.start();
			started = true;
			return true;
		}
	}

	public void stop() {
		synchronized (tlock) {
			if (!started) {
				return;
			}
			started = false;
			tlock.notifyAll();
		}
	}

	public boolean post(BaseEvent event) {
		return post(event, 0);
	}

	public boolean post(BaseEvent event, long delay) {
		synchronized (tlock) {
			if (!started) {
				return false;
			}
			long time = System.currentTimeMillis() + delay;
			EventItem eventItem = new EventItem(event, time);
			// keep the list ordered by due time
			int n = 0;
			// Scans back from the tail to the last item due no later than the new one and inserts
			// after it, so equal times keep posting order. For due times [100,200,200,300], a new
			// 200 stops at index 2 and goes to index 3.
			for (n = list.size() - 1; n >= 0; n--) {
				if (time < list.get(n).getTime()) {
					continue;
				}
				break;
			}
			list.add(n + 1, eventItem);
			tlock.notifyAll();
			return true;
		}
	}

	public void clear() {
		synchronized (tlock) {
			list.clear();
		}
	}

	public boolean isStarted() {
		return started;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("TaskThread0-" + hashCode());
		while (true) {
			try {
				// The checks on started and list size happen under tlock, so post and stop wake
				// the thread with notifyAll.
				synchronized (tlock) {
					if (!started || list.size() > 0) {
					} else {
						tlock.wait();
						continue;
					}
				}
				if (!started) {
					break;
				}
				long currentTime = System.currentTimeMillis();
				EventItem eventItem;
				synchronized (tlock) {
					eventItem = list.peekFirst();
				}
				if (eventItem != null && currentTime < eventItem.getTime()) {
					eventItem = null;
				}

				if (eventItem == null) {
					synchronized (tlock) {
						// A post of an earlier event cuts this wait short through notifyAll.
						tlock.wait(100);
						continue;
					}
				}

				BaseEvent event = eventItem.getEvent();

				synchronized (tlock) {
					list.remove(eventItem);
				}

				// An exception from an event is printed and the loop goes on to the next event.
				try {
					event.doBefore();
					event.doEvent();
					event.doAfter();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
				started = false;
			}
		}
	}
}
