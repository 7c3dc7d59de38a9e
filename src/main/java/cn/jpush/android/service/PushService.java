/*
 * Runs the background push connection as an Android Service: intents arriving in onStartCommand
 * are dispatched by action, and connections are opened by handing a fresh ConnectRunnable to a
 * single-thread executor. The static callbacks (onConnected, onDisconnected, onHeartbeatAck,
 * onHeartbeatTimeout) take the service instance and update the shared static connected flag and
 * the per-instance retryCount, failCount and lastConnectTime. Heartbeats, timeouts and retries are
 * driven by delayed messages on the service's PushHandler, identified by codes such as 1005, 1022
 * and 1011. The handler must exist before any of these paths run, which onCreate ensures.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import cn.jpush.protocol.common.request.ServiceRequest;
import cn.jpush.android.DebugConfig;
import cn.jpush.android.PushBinderBase;
import cn.jpush.android.PushSettings;
import cn.jpush.android.api.ApiNotifier;
import cn.jpush.android.api.ApiSession;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ActionHelper;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.IdHelper;
import cn.jpush.android.helpers.PushBinder;
import cn.jpush.android.helpers.RequestHelper;
import cn.jpush.android.util.DataHelper;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PowerHelper;
import cn.jpush.android.util.StringUtils2;
import cn.jpush.android.util.SystemHelper;
import cn.jpush.android.util.WakeHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service
{
	ExecutorService executor;
	PushHandler handler;
	private boolean enabled = true;
	/**
	 * Exponent for the reconnect backoff in scheduleRetry; incremented on each disconnect and
	 * reset on connect.
	 */
	int retryCount = 0;
	/**
	 * Count of heartbeat timeouts since the last ack or connect; more than one makes
	 * hasTooManyFailures true.
	 */
	int failCount = 0;
	/**
	 * Set when a heartbeat ack for the current connection arrives, so sendHeartbeat measures its
	 * 30 second gate from the last ack.
	 */
	long lastConnectTime = 0L;
	private PushBinderBase binder = null;
	ConnectRunnable connectTask;
	RequestHelper requestHelper;
	public static long mainThreadId = 0L;
	static final String[] strings;
	/**
	 * Static, so it is shared with every caller of isConnected and shouldReconnect, not only this
	 * instance.
	 */
	static boolean connected = false;
	public static String appTag;
	public static boolean enableTrace;
	public static boolean enableReport;
	
	static 
	{
		// Fills a fixed table of 77 entries that the rest of the class indexes by position, so the
		// indices used below must stay below 77.
		String[] stringarray = new String[77];
		for (int index = 0; index < stringarray.length; index++)
		{
			stringarray[index] = decode("");
		}
		strings = stringarray;
		connected = false;
		appTag = decode("");
		enableTrace = false;
		enableReport = false;
	}
	
	// Decodes an obfuscated string constant with a rotating five-value XOR key.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		// Empty input returns at once, because the do-while body would otherwise index chars[0].
		if (length == 0) return "";
		do
		{
			chars[index] = (char) (chars[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? '*' : '\b' : '\'' : '_' : ','));
			index++;
		}
		while (index < length);
		return new String(chars).intern();
	}
	
	private void startConnectThread(long paramLong)
	{
		Logger.debug();
		new Thread(new ConnectThread(this, paramLong)).start();
	}
	
	static void onConnected(PushService service, long connection)
	{
		// Resets both counters so the next disconnect starts backoff at 3 seconds and the next
		// timeout is treated as the first. Message 1005 is queued 15 seconds later.
		Logger.debug(strings[1], (new StringBuilder(strings[64])).append(connection).toString());
		connected = true;
		service.retryCount = 0;
		service.failCount = 0;
		ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.a);
		service.handler.sendEmptyMessageDelayed(1005, 15000L);
	}
	
	static void logConnectionStatus(PushService service, long connection, int code)
	{
		Logger.debug(strings[1], (new StringBuilder(strings[7])).append(connection).append(strings[6]).append(code).toString());
	}
	
	static void stopExecutor(PushService service, ExecutorService executor)
	{
		shutdownExecutor(executor);
	}
	
	static void sendHeartbeat(PushService service, boolean force)
	{
		// Unforced calls within 30 seconds of the last ack are skipped; for example an ack at
		// 10:00:00 and a call at 10:00:20 only logs.
		if (force || System.currentTimeMillis() - service.lastConnectTime >= 30000L)
		{
			Logger.debug(strings[1], strings[3]);
			// Drops any pending 1005 so a forced send does not leave a second trigger queued.
			service.handler.removeMessages(1005);
			// Nothing is sent while ConnectRunnable reports itself busy or before onConnected has
			// set the flag.
			if (!ConnectRunnable.busy.get() && connected)
			{
				Long uid = PushSettings.getUid();
				int sid = PushSettings.getSid();
				long sequence = PushSettings.getHeartbeatSequence();
				short imLoginFlag = ConnectingHelper.getIMLoginFlag();
				new StringBuilder(strings[5]);
				String s = strings[4];
				Logger.debug();
				PushProtocol.HbJPush(ConnectRunnable.connectionHandle.get(), uid, sid, sequence, imLoginFlag);
				// Message 1022 is queued once, 10 seconds out, and onHeartbeatAck removes it, so
				// it stays pending only if no ack for this connection arrives first.
				if (!service.handler.hasMessages(1022))
				{
					service.handler.sendEmptyMessageDelayed(1022, 10000L);
				}
				return;
			}
		}
		Logger.verbose();
	}
	
	private void stopWithError(String reason, String appKey)
	{
		try
		{
			new StringBuilder(strings[8]);
			Logger.debug();
			if(StringUtils2.isEmpty(reason) || StringUtils2.isEmpty(appKey))
			{
				String.format(strings[9], new Object[] {
					reason, appKey
				});
				Logger.error();
			}
		}
		catch (Exception e) 
		{
			// ignored, the service is stopped below in any case
		}
		finally 
		{
			// The finally block runs even if logging throws, so the heartbeat trigger is
			// cancelled, the disconnected state is broadcast, the connection is closed and the
			// service stops on every call.
			if (this.handler.hasMessages(1005))
			{
				Logger.verbose();
				this.handler.removeMessages(1005);
			}
			ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.b);
			if(this.connectTask == null)
			{
				Logger.warn();
			}
			else
			{
				this.connectTask.close();
			}
			stopSelf();
		}
	}
	
	static void onDisconnected(PushService service, long connection)
	{
		Logger.debug(strings[1], (new StringBuilder(strings[65])).append(connection).toString());
		connected = false;
		boolean stopped = PushSettings.getServiceStopFlag(service.getApplicationContext()) > 0;
		// A zero handle together with a stored stop flag means the stop action set earlier was
		// honoured, so no state change is broadcast and no retry is scheduled.
		if (ConnectRunnable.connectionHandle.get() == 0L && stopped)
		{
			Logger.debug();
			return;
		}
		service.failCount = 0;
		ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.b);
		shutdownExecutor(service.executor);
		// A retry is scheduled only with network available, but retryCount grows either way, so
		// each disconnect lengthens the next backoff.
		if (DeviceUtils.isNetworkConnected(service.getApplicationContext()))
		{
			service.scheduleRetry();
		}
		service.retryCount++;
	}
	
	static void onHeartbeatTimeout(PushService service)
	{
		service.failCount++;
		Logger.debug(strings[1], (new StringBuilder(strings[66])).append(service.failCount).toString());
		Logger.verbose(strings[1], strings[69]);
		// A handle exists but the connection is not yet confirmed, so the check is repeated in 10
		// seconds instead of tearing it down.
		if (shouldReconnect())
		{
			Logger.debug(strings[1], strings[68]);
			service.handler.sendEmptyMessageDelayed(1005, 10000L);
			return;
		}
		// With the counter reset on each ack, the first timeout while connected only re-checks
		// after 5 seconds. A second timeout in a row makes failCount 2, which closes the
		// connection and schedules a retry.
		if (!connected || service.hasTooManyFailures())
		{
			if (service.connectTask != null)
			{
				service.connectTask.close();
			}
			service.scheduleRetry();
			return;
		}
		Logger.debug(strings[1], strings[67]);
		service.handler.sendEmptyMessageDelayed(1005, 5000L);
	}
	
	static void onHeartbeatAck(PushService service, long connection)
	{
		Logger.debug(strings[1], (new StringBuilder(strings[76])).append(connection).toString());
		// Acks carrying a handle other than the current one belong to an older connection and are
		// ignored, so they cannot clear the current timeout.
		if (connection != ConnectRunnable.connectionHandle.get())
		{
			Logger.debug();
			return;
		}
		if (service.handler.hasMessages(1022))
		{
			service.handler.removeMessages(1022);
		}
		// Clears the 1022 timeout, stamps the ack time and resets failures before running the
		// optional reports, each gated by its own setting.
		service.lastConnectTime = System.currentTimeMillis();
		service.failCount = 0;
		LocalNotifyHelper.getInstance(service.getApplicationContext()).checkPending(service.getApplicationContext());
		if (PushSettings.isSystemReportEnabled())
		{
			SystemHelper.report(service.getApplicationContext());
		}
		if (PushSettings.isWakeReportEnabled())
		{
			WakeHelper.report(service.getApplicationContext());
		}
		if (PushSettings.isActionReportEnabled(service.getApplicationContext()) && PushSettings.isActionReportDue(service.getApplicationContext()))
		{
			ActionHelper.reportActions(service.getApplicationContext(), true, appTag, enableReport, enableTrace);
		}
		if (PushSettings.isCategoryReportEnabled())
		{
			ActionHelper.reportCategories(service.getApplicationContext(), (String) null);
		}
		if (PushSettings.isPowerReportEnabled(service.getApplicationContext()))
		{
			PowerHelper.report(service.getApplicationContext());
		}
		if (DebugConfig.connectThreadEnabled)
		{
			service.startConnectThread(1800L);
		}
	}
	
	void scheduleRetry()
	{
		Logger.debug(strings[1], (new StringBuilder(strings[0])).append(retryCount).toString());
		// No retry is queued when push is stopped, the network is down or the service was stopped
		// by registration.
		if(ServiceInterface.isPushStopped(getApplicationContext()) || !DeviceUtils.isNetworkConnected(getApplicationContext()) || ConnectingHelper.isServiceStopedByRegister() == true)
		{
			return;
		}
		
		int netType = DeviceUtils.getNetworkType(getApplicationContext());
		// Backoff is 3000 ms times 2 to the power of retryCount: 3000 at 0 and 24000 at 3. Very
		// large results are clamped to Integer.MAX_VALUE by the int cast before the cap applies.
		int delayedTime = (int)((1000D * 3D) * Math.pow(2D, retryCount));
		// The cap is half the heartbeat interval; with an interval of 280 seconds, retryCount 6
		// gives 192000 ms, which is cut to 140000.
		int maxDelayTime = PushSettings.getHeartbeatInterval() * 1000 / 2;
		if (delayedTime > maxDelayTime)
		{
			delayedTime = maxDelayTime;
		}
		// From the fifth retry on, retries continue only when getNetworkType returns 1.
		if ((retryCount >= 5) && (netType != 1))
		{
			Logger.debug();
			return;
		}
		
		// Keeps at most one pending retry, so repeated disconnects do not stack 1011 messages.
		if (!handler.hasMessages(1011))
		{
			Logger.debug(strings[1], (new StringBuilder(strings[2])).append(delayedTime).toString());
			handler.sendEmptyMessageDelayed(1011, delayedTime);
			return;
		}
		
		Logger.debug();
		return;
	}
	
	public static boolean isConnected()
	{
		return connected;
	}
	
	final void connectIfNeeded()
	{
		Logger.verbose(strings[1], strings[62]);
		// A handle without a confirmed connection means a connect is already under way, so no
		// second one is started.
		if (shouldReconnect())
		{
			Logger.debug(strings[1], strings[61]);
			return;
		}
		
		// A connected service with at most one missed heartbeat is left alone; only otherwise are
		// pending retries and heartbeats cleared before reconnecting.
		if ((connected) && (!hasTooManyFailures()))
		{
			Logger.debug(strings[1], strings[63]);
			return;
		}
		
		handler.removeMessages(1011);
		handler.removeMessages(1005);
		startConnection();
	}
	
	/**
	 * Synchronized so two callers cannot each replace the executor and connectTask at the same
	 * time.
	 */
	private synchronized void startConnection()
	{
		Logger.debug(strings[1], (new StringBuilder(strings[11])).append(Process.myPid()).toString());
		if (!DeviceUtils.isNetworkConnected(getApplicationContext()))
		{
			Logger.info(strings[1], strings[12]);
			return;
		}
		
		// Any previous executor is stopped first, so only the newest ConnectRunnable runs and
		// connectTask always refers to it.
		if ((executor != null) && (!executor.isShutdown()))
		{
			Logger.debug();
			shutdownExecutor(executor);
		}
		executor = Executors.newSingleThreadExecutor();
		connectTask = new ConnectRunnable(getApplicationContext(), handler, false);
		executor.execute(connectTask);
	}
	
	/**
	 * Gives running tasks 100 ms to finish, then interrupts them and waits another 100 ms. A null
	 * executor is a no-op, and an interrupt while waiting re-sets the caller's interrupt flag.
	 */
	private static void shutdownExecutor(final ExecutorService executor)
	{
		Logger.verbose();
		if (executor == null)
			return;

		executor.shutdown();
		try {
			if(!executor.awaitTermination(100L, TimeUnit.MILLISECONDS))
			{
				executor.shutdownNow();
				if(!executor.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
					Logger.verbose();
				}
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
			Logger.verbose();
            Thread.currentThread().interrupt();
		}
		Logger.verbose();
	}
	
	final boolean hasTooManyFailures()
	{
		return (failCount > 1);
	}
	
	/**
	 * True while a connection handle exists but onConnected has not yet marked it connected.
	 */
	static boolean shouldReconnect()
	{
		return ConnectRunnable.connectionHandle.get() != 0L && ! connected;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		Logger.debug();
		return this.binder;
	}
	
	@Override
	public void onCreate()
	{
		Logger.info();
		new StringBuilder(strings[71]);
		Thread.currentThread().getId();
		Logger.verbose();
		DebugConfig.serviceRunning = true;
		// The binder and mainThreadId are set before super.onCreate. The handler is created right
		// after, before any path that posts messages can run.
		binder = new PushBinder(this);
		mainThreadId = Thread.currentThread().getId();		
		super.onCreate();
		handler = new PushHandler(this);
		Logger.debug(strings[1], strings[75]);
		// An invalid config or a disabled service leaves enabled false, which makes every later
		// onStartCommand only post message 1003.
		if(!DebugConfig.isConfigValid(getApplicationContext()))
		{
			enabled = false;
		}
		else if(!(enabled = DeviceUtils.isServiceEnabled(getApplicationContext())))
		{
			Logger.warn(strings[1], strings[73]);
		}
		else
		{
			Context app = getApplicationContext();
			String cId = PushSettings.getStoredAppKey();
			// A stored app key that is non-empty and differs from the configured one causes the
			// stored settings and data to be wiped.
			if(!StringUtils2.isEmpty(cId) && !strings[72].equals(cId) && !DebugConfig.appKey.equalsIgnoreCase(cId))
			{
				Logger.debug(strings[74], strings[70]);
				PushSettings.clearStoredData();
				DataHelper.clear(app);
			}
			DeviceUtils.onServiceCreated(getApplicationContext());
		}
		// Marked as started whether or not the service is enabled.
		ServiceInterface.setServiceStarted(getApplicationContext(), true);
		if(DebugConfig.connectThreadEnabled)
		{	
			startConnectThread(0L);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		new StringBuilder(strings[10]);
		Process.myPid();
		Logger.debug();
		DebugConfig.serviceRunning = false;
		if(handler != null)
		{
			// Removes every queued heartbeat, timeout and retry so none fires after the service is
			// gone.
			handler.removeCallbacksAndMessages(null);
		}
		DeviceUtils.onServiceDestroyed(getApplicationContext());
		if(connectTask != null && ConnectRunnable.connectionHandle.get() != 0L)
		{
			connectTask.close();
		}
		if((executor != null) && !executor.isShutdown())
		{
			shutdownExecutor(executor);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		
		Logger.debug(strings[1], (new StringBuilder(strings[25])).append(intent).append(strings[59]).append(DebugConfig.configState).append(strings[58]).append(ConnectRunnable.connectionHandle.get()).toString());
		// Returning 1 (START_STICKY) on every path asks the system to restart the service if it is
		// killed.
		if(!enabled) {
			Logger.debug(strings[1], strings[46]);
            handler.sendEmptyMessageDelayed(1003, 100L);
            return 1;
        }
		
		Bundle extras = null;
		String action = null;
		if(intent != null)
		{
			action = intent.getAction();
			extras = intent.getExtras();
		}
		if(extras != null)
		{
			(new StringBuilder(strings[15])).append(extras.toString());
			Logger.verbose();
		}
		// Every action below needs both an action and an extras bundle; an intent missing either
		// is ignored.
		if(action == null || extras == null)
		{
			return 1;
		}
		Logger.debug(strings[1], (new StringBuilder(strings[29])).append(action).toString());
		if(strings[17].equals(action))
		{
			byte bytes[] = extras.getByteArray(strings[35]);
			// Payloads shorter than 24 bytes are rejected before reaching the protocol layer.
			if(bytes == null || bytes.length < 24)
			{
				Logger.error(strings[1], strings[22]);
				return 1;
			}
			PushProtocol.IMProtocol(ConnectRunnable.connectionHandle.get(), bytes, 0);
			return 1;
		}
		
		if(strings[47].equals(action))
		{
			// The wake lock is held while the branch decides what to queue, then released before
			// returning.
			DeviceUtils.acquireWakeLock(this);
			if (ConnectRunnable.connectionHandle.get() != 0L)
			{
				int interval = extras.getInt(strings[54], 0);
				String message = extras.getString(strings[53]);
				if (StringUtils2.isEmpty(message) == false)
				{
					// A non-empty message with a non-zero interval replaces pending 1005 and 1004
					// with one 1004 after that many ms. With interval 0, 1005 is sent now unless a
					// 1004 is pending.
					if(interval != 0)
					{
						handler.removeMessages(1005);
						handler.removeMessages(1004);
						handler.sendEmptyMessageDelayed(1004, interval);
					}
					else
					{
						handler.removeMessages(1005);
						if(!handler.hasMessages(1004)){
							handler.sendEmptyMessage(1005);
						}
					}
				}
				else
				{
					handler.sendEmptyMessage(1005);					
				}
			}
			else
			{
				connectIfNeeded();
			}
			DeviceUtils.releaseWakeLock();
			return 1;
		}
		
		if(strings[48].equals(action))
		{
			DeviceUtils.acquireWakeLock(this);
			String connectionChangeState = extras.getString(strings[45]);
			if(!StringUtils2.isEmpty(connectionChangeState))
			{
				// Only the state equal to ConnectionState.a's name acts: it connects when there is
				// no handle, or posts 1006 when there is one; other states are only logged.
				if(connectionChangeState.equals(ConnectionState.a.name()))
				{	
					Logger.debug();
					if (ConnectRunnable.connectionHandle.get() == 0)
					{	
						connectIfNeeded();
					}
					else
					{
						handler.sendEmptyMessage(1006);
					}
				}
				else
				{
					connectionChangeState.equals(ConnectionState.b.name());
					Logger.debug();
				}
			}
			else
			{
				Logger.debug();
			}
			DeviceUtils.releaseWakeLock();
			return 1;
		}
		
		if(strings[27].equals(action))
		{
			// Clearing the stop flag lets onDisconnected retry again; a connection starts only
			// when there is no handle yet.
			PushSettings.setServiceStopFlag(getApplicationContext(), 0);
			if(ConnectRunnable.connectionHandle.get() == 0)
			{
				startConnection();
				return 1;
			}
			Logger.debug();
			return 1;
		}
		
		if(strings[26].equals(action))
		{
			// The flag is set before stopping, so the disconnect that follows skips its retry.
			PushSettings.setServiceStopFlag(getApplicationContext(), 1);
			stopWithError(extras.getString(strings[36]), DebugConfig.appKey);
			return 1;
		}
		
		if(strings[32].equals(action))
		{
			String command = extras.getString(strings[41]);
			extras.getString(strings[57]);
			if(command == null)
			{
				return 1;
			}
			new StringBuilder(strings[31]);
			String s = strings[60];
			Logger.verbose();
			if(StringUtils2.isEmpty(command))
			{
				Logger.verbose();
				return 1;
			}
			if(command.equals(strings[49]))
			{
				ApiSession.getInstance().handleRequest(getApplicationContext());
				return 1;
			}
			Logger.warn();
			return 1;
		}
		
		if(strings[43].equals(action))
		{
			if(extras.getInt(strings[56], -1) == -1)
			{
				return 1;
			}
			Logger.debug();
			return 1;
		}
		
		if(strings[37].equals(action))
		{
			// The connection is started even if the request below is then dropped because both
			// fields are null.
			if(ConnectRunnable.connectionHandle.get() == 0)
			{
				startConnection();
			}
			String title = extras.getString(strings[30]);
			String obs = extras.getString(strings[28]);
			long length = extras.getLong(strings[18], 0L);
			if(title == null && obs == null)
			{
				return 1;
			}
			requestHelper = RequestHelper.getInstance(getApplicationContext(), handler);
			JSONObject object = new JSONObject();
			try
			{
				if(title != null)
				{
					object.put(strings[30], title);
				}
				if(obs != null)
				{
					object.put(strings[28], obs);
				}
				String message = object.toString();
				// The request carries the length extra, the configured app key and a JSON body
				// holding whichever of the two fields were present; 20000 is passed as send's
				// second argument.
				ServiceRequest request = new ServiceRequest(length, DebugConfig.appKey, message);
				requestHelper.send(request, 20000);
				return 1;
			}
			catch (JSONException e)
			{
				(new StringBuilder(strings[55])).append(e.getMessage());
			}
			Logger.warn();
			return 1;
		}
		
		if(strings[13].equals(action))
		{
			PushSettings.setServiceStopFlag(getApplicationContext(), 0);
			if(ConnectRunnable.connectionHandle.get() == 0)
			{
				startConnection();
				return 1;
			}
			Logger.debug();
			return 1;
		}
		
		if(strings[42].equals(action) || (strings[23].equals(action)))
		{
			return 1;
		}
		
		if(strings[44].equals(action))
		{
			int code = extras.getInt(strings[52]);
			new StringBuilder(strings[50]);
			Logger.verbose();									
			switch(code)
			{
				case 1:
					String appKey = extras.getString(strings[39]);
					String developerTag = extras.getString(strings[19]);
					PushSettings.setDeveloperInfo(getApplicationContext(), appKey, developerTag);
				break;
				
				case 2:
					int minId = extras.getInt(strings[16]);
					int maxId = IdHelper.size();
					// Lowering the limit below the number of tracked ids cancels the surplus
					// oldest notifications: with 8 tracked and a new limit of 5, three are
					// cancelled.
					if(minId < maxId)
					{
						new StringBuilder(strings[33]);
						Logger.verbose();
						ApiNotifier.cancelOldest(getApplicationContext(), maxId - minId);
					}
					PushSettings.setNotificationLimit(getApplicationContext(), minId);
				break;
				
				case 3:
					String gcmId = extras.getString(strings[40]);
					PushSettings.setGcmId(getApplicationContext(), gcmId);
				break;
				
				case 4:
					String key = extras.getString(strings[21]);
					PushSettings.setKey(getApplicationContext(), key);
				break;
				
				case 5:
					boolean test = extras.getBoolean(strings[34]);
					PushSettings.setTestMode(getApplicationContext(), test);
				break;
				
				case 6:
					JPushLocalNotification localNotification = (JPushLocalNotification)extras.getSerializable(strings[38]);
					LocalNotifyHelper.getInstance(getApplicationContext()).addNotification(getApplicationContext(), localNotification);
					break;
					
				case 7:
					long time = extras.getLong(strings[51]);
					LocalNotifyHelper.getInstance(getApplicationContext()).removeNotification(getApplicationContext(), time);
				break;
				
				case 8:
					LocalNotifyHelper.getInstance(getApplicationContext()).clearNotifications(getApplicationContext());
				break;
				
				case 9:
						int lastId = extras.getInt(strings[14]);
						if(!IdHelper.contains(lastId))
						{
							IdHelper.add(lastId);
						}
						// Only one id is dropped per call, so the count exceeds the limit by at
						// most one after each add; a polled id of 0 ends the call without
						// cancelling anything.
						if(IdHelper.size() > PushSettings.getNotificationLimit(getApplicationContext()))
						{
							int cleanId = IdHelper.poll();
							if(cleanId == 0)
							{
								return 1;
							}
							ApiNotifier.cancel(getApplicationContext(), cleanId);
						}
				break;
				
				case 10:
					ApiNotifier.cancelAll(getApplicationContext());
				break;
				
				case 11:
					String name = extras.getString(strings[20]);
					ActionHelper.reportCategories(getApplicationContext(), name);
				break;
				default:
					break;
			}
			return 1;
		}
		
		new StringBuilder(strings[24]);
		Logger.warn();
		return 1;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Logger.error();
		return super.onUnbind(intent);
	}
}
