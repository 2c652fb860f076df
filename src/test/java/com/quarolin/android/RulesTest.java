/*
 * Plain JUnit tests without the Robolectric runner, covering ObjectStore's mapping of JSON into
 * RemoteList, Meme.matchKeyword, the checks made by PinnedTrustManager and the callback order of
 * RemoteFetcher against a stub server. The fetch helper records each callback as a short string in
 * a thread-safe list and polls until "end" arrives or about five seconds pass, so a fetch that
 * never ends shows up as a failed assertion rather than a hung test.
 */
package com.quarolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.model.api.RemoteList;

import org.junit.Test;

import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ObjectStore;
import unnamed.PinnedTrustManager;
import unnamed.RemoteFetchCallback;
import unnamed.RemoteFetcher;

/** Rules that need no Android host: JSON, keywords, the pinned key and the list fetch. */
public class RulesTest {
    @Test
    public void objectStoreMapsRemoteListAndGivesNullForBadJson() {
        // Fields map by their JSON names, including prefill_text1 and isWatermarked, and a status
        // of "success" makes success() true.
        RemoteList list = (RemoteList) ObjectStore.get("{\"status\":\"success\",\"data\":[{\"id\":\"7\",\"prefill_text1\":\"top\",\"isWatermarked\":true}]}", RemoteList.class);
        assertTrue(list.success());
        assertEquals("top", list.data[0].prefill_text1);
        assertTrue(list.data[0].isWatermarked);
        assertFalse(((RemoteList) ObjectStore.get("{\"status\":\"error\"}", RemoteList.class)).success());
        // Truncated JSON yields null instead of an exception, while well-formed JSON with another
        // status still yields an object whose success() is false.
        assertNull(ObjectStore.get("{\"status\":", RemoteList.class));
    }

    @Test
    public void keywordMatchesNameOrTagIgnoringCase() {
        Meme meme = new Meme();
        meme.name = "Bad News";
        meme.tag = "sad";
        // An empty keyword matches every meme, and matching ignores case for both the name
        // ("news") and the tag ("SAD").
        assertTrue(meme.matchKeyword(""));
        assertTrue(meme.matchKeyword("news"));
        assertTrue(meme.matchKeyword("SAD"));
        assertFalse(meme.matchKeyword("happy"));
    }

    @Test
    public void pinnedTrustManagerTakesThePinnedKeyUnderAnyKeyExchangeAndRefusesOtherServers() throws Exception {
        PinnedTrustManager manager = new PinnedTrustManager();
        X509Certificate other = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("/other-rsa.pem"));
        X509Certificate pinned = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("/pinned-rsa.pem"));

        // The pinned certificate is accepted with each of three different auth type strings, so
        // the auth type does not affect the result for it.
        manager.checkServerTrusted(new X509Certificate[] { pinned }, "RSA");
        manager.checkServerTrusted(new X509Certificate[] { pinned }, "ECDHE_RSA");
        manager.checkServerTrusted(new X509Certificate[] { pinned }, "GENERIC");

        // A null or empty chain throws IllegalArgumentException, which differs from the
        // CertificateException thrown for a certificate that is not pinned.
        assertThrows(IllegalArgumentException.class, () -> manager.checkServerTrusted(null, "RSA"));
        assertThrows(IllegalArgumentException.class, () -> manager.checkServerTrusted(new X509Certificate[0], "RSA"));
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(new X509Certificate[] { other }, "ECDHE_ECDSA"));
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(new X509Certificate[] { other }, "RSA"));
    }

    @Test
    public void remoteFetcherReportsTheBodyOrAnError() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            String json = server.serveList("all", "one");
            RemoteFetcher.setBaseUrl(server.url("/lists/"));

            assertEquals(List.of("start", "result " + json, "end"), fetch("all"));
            // "missing" is never served, so the callback sees error in place of result, still
            // framed by start and end.
            assertEquals(List.of("start", "error", "end"), fetch("missing"));
        }
    }

    /**
     * Callbacks may run on another thread, hence the CopyOnWriteArrayList; the loop caps the wait
     * at 200 × 25 ms = 5000 ms and returns whatever has arrived by then.
     */
    private static List<String> fetch(String list) throws InterruptedException {
        List<String> calls = new CopyOnWriteArrayList<>();
        RemoteFetcher.fetch(list, new RemoteFetchCallback() {
            public void onRemoteResult(String output) { calls.add("result " + output); }
            public void onRemoteError() { calls.add("error"); }
            public void onRefreshStart() { calls.add("start"); }
            public void onRefreshEnd() { calls.add("end"); }
        });
        for (int i = 0; i < 200 && !calls.contains("end"); i++) {
            Thread.sleep(25);
        }
        return calls;
    }
}
