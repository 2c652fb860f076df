/*
 * Sends one analytics report over HTTPS on the reporter's executor thread. The base parameters
 * build the request, the connection's TLS uses a PinnedTrustManager, and the extras are written
 * before the request is sent. Any failure drops the report without notice.
 */
package unnamed;

import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

class ReportTask implements Runnable {
	final EventReporter reporter;
	final HashMap params;
	final HashMap extras;

	ReportTask(EventReporter r, HashMap params, HashMap extras) {
		this.reporter = r;
		this.params = params;
		this.extras = extras;
	}

	@Override
	public void run() {
        try {
            HttpRequest req = HttpRequest.create("https://tracker.example/m.gif", this.params, true);
            HttpsURLConnection con = (HttpsURLConnection)req.openConnection();
            TrustManager[] trustManagers = { new PinnedTrustManager() };
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, null);
            con.setSSLSocketFactory(sc.getSocketFactory());
            req.writeParams(this.extras);
            req.send();
        } catch (Exception e) {
        }
	}
}
