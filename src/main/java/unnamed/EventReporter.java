/*
 * Collects analytics events and sends each one on a single background thread. start or init
 * creates the one shared instance and then refreshes its key and device id; until then, report
 * does nothing. Each send bundles app and device fields with the event into two maps and hands
 * them to a ReportTask on the executor, so reports leave one at a time, in the order they were
 * made.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventReporter {
	private final LinkedBlockingQueue taskQueue;
	private String appKey;
	private String deviceId;
	private String sessionId = null;
	private String packageName;
	private String versionName;
	private int versionCode;
	private String userAgentInfo;
	private ThreadPoolExecutor executor;
	private Context context;

	private static EventReporter instance;

	private EventReporter(Context c, String appKey, String deviceId) {
		this.context = c;
		this.sessionId = UUID.randomUUID().toString();

		// A null or empty key becomes the empty string here, but updateKeys, which start always
		// calls next, then stores the key exactly as passed.
		if (appKey == null || "".equals(appKey)) {
			this.appKey = "";
		} else {
			this.appKey = appKey;
		}

		if (deviceId == null) {
			this.deviceId = DeviceInfo.getDeviceId(c);
		} else {
			this.deviceId = deviceId;
		}

		this.taskQueue = new LinkedBlockingQueue();
		// One core and one maximum thread over an unbounded queue, so queued reports wait their
		// turn instead of starting more threads.
		this.executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);

		try {
			this.packageName = c.getPackageName();
			PackageInfo pkgInfo = c.getPackageManager().getPackageInfo(
					this.packageName, 0);
			this.versionName = pkgInfo.versionName;
			this.versionCode = pkgInfo.versionCode;
			// Fixed prefix of the device-status string built in send:
			// package;versionName;versionCode;maker model (release);. If the package lookup fails,
			// it stays null and is printed as null.
			this.userAgentInfo =
					this.packageName + ";" + this.versionName + ";" +
					this.versionCode + ";" +
					String.format("%s %s (%s)", Build.MANUFACTURER,
									Build.MODEL, Build.VERSION.RELEASE) + ";";
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public static void init(Context c, String appKey) {
		EventReporter.start(c, appKey, null);
	}

	public static void start(Context c, String appKey, String deviceId) {
		// Only the first call constructs the instance; later calls keep its context and session id
		// but still overwrite the key and device id.
		if (instance == null) {
			instance = new EventReporter(c, appKey, deviceId);
		}
		EventReporter.updateKeys(c, appKey, deviceId);
	}

	private static void updateKeys(Context c, String appKey, String deviceId) {
		EventReporter.instance.appKey = appKey;

		if (deviceId == null) {
			EventReporter.instance.deviceId = DeviceInfo.getDeviceId(c);
		} else {
			EventReporter.instance.deviceId = deviceId;
		}
	}

	private long availableDataMb() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Casting before multiplying keeps the product in long: 1,000,000 blocks of 4,096 bytes is
		// 4,096,000,000 bytes, past the int range, which divides down to 3906 MB.
		long bytesAvail = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

		return bytesAvail / (1024 * 1024);
	}

	private long availableExternalMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesAvail = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

		return bytesAvail / (1024 * 1024);
	}

	private long freeMemoryKb() {
		// Free memory within the current heap only, reported in whole kilobytes.
		long freeSize = Runtime.getRuntime().freeMemory();

		return freeSize / 1024;
	}

	public static void report(String action, String target, String message) {
		// Counts a plain event as one occurrence.
		EventReporter.report(action, 1, target, message);
	}

	public static void report(String action, int count, String target, String message) {
		if (EventReporter.instance != null) {
			EventReporter.instance.send(action, count, target, message);
		}
	}

	private void send(String action, int count, String target, String message) {
		HashMap params = new HashMap();
		// Single-letter keys become the request parameters in ReportTask; count and version are
		// turned into strings.
		params.put("a", packageName);
		params.put("v", "" + this.versionCode);
		params.put("c", "" + count);
		params.put("i", deviceId);
		params.put("u", appKey);
		params.put("k", action);
		params.put("g", target);

		HashMap paramsInternal = new HashMap();
		paramsInternal.put("m", message);
		String freeInternalSpace = availableDataMb() + "MB";
		String freeExternalSpace = availableExternalMb() + "MB";
		String freeMem = freeMemoryKb() + "KB";

		// The m and if entries go to ReportTask separately from the parameters above and are
		// written through writeParams.
		paramsInternal.put("if",
		// current user-agent
				userAgentInfo + freeInternalSpace + ";" + freeExternalSpace
						+ ";" + freeMem + "; extStatus:"
						+ Environment.getExternalStorageState());

		// If the hand-off to the executor throws, the event is dropped silently.
		try {
			this.executor.execute(new ReportTask(this, params, paramsInternal));
		} catch (RuntimeException e) {}
	}
}
