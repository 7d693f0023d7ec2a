/*
 * Starts Jetty on a free port serving the web app in src/test/webapp, then posts hand-built SOAP
 * envelopes to the hello and remember operations of two services. The post helper stores the
 * status and body in instance fields, which the assert helpers read afterwards, so each check must
 * follow its post. The server and base URL are shared by every test in the class.
 */
package org.tordeza.oxm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tordeza.oxm.example.HelloService;

/**
 * OXMMessageReceiversTest.java
 *
 * Serves the example web app with Axis2 in Jetty and sends SOAP requests over HTTP to each receiver.
 */
public class OXMMessageReceiversTest {

    private static Server server;
    private static String services;

    private int status;
    private String answer;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 asks for any free port, and the real port is known only once start returns, so
        // the URL is built after it.
        server = new Server(0);
        server.setHandler(new WebAppContext("src/test/webapp", "/"));
        server.start();
        services = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/services/";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private void post(String operation, String element, String name) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(services + operation).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        OutputStream out = connection.getOutputStream();
        out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<" + element + " xmlns=\"" + HelloService.NAMESPACE + "\"><name>" + name + "</name></" + element + ">"
                + "</s:Body></s:Envelope>").getBytes("UTF-8"));
        out.close();
        status = connection.getResponseCode();
        // For codes of 400 and up, getInputStream throws and the body is in the error stream, so
        // reading it there keeps the fault text.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter matches only at the start of input, so next returns the whole body as
        // one token; an empty body has no token and gives an empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        answer = scanner.hasNext() ? scanner.next() : "";
    }

    private void assertGreets(String service) throws Exception {
        post(service + "/hello", "hello", service);
        assertEquals(200, status);
        assertTrue(answer, answer.contains("<greeting>Hello, " + service + "!</greeting>"));
    }

    private void assertRemembers(String service) throws Exception {
        // Cleared first so that a value left by an earlier test cannot pass the check.
        HelloService.remembered = null;
        post(service + "/remember", "hello", service);
        // A one-way operation is expected to answer 202 Accepted, not 200.
        assertEquals(202, status);
        assertEquals(service, HelloService.remembered.name);
    }

    @Test
    public void springOXMInOutAnswersResponseComputedFromRequest() throws Exception {
        assertGreets("OXMService");
    }

    @Test
    public void springOXMInOnlyHandsUnmarshalledRequestToService() throws Exception {
        assertRemembers("OXMService");
    }

    @Test
    public void springAwareInOutAnswersResponseComputedFromRequest() throws Exception {
        assertGreets("AwareOXMService");
    }

    @Test
    public void springAwareInOnlyHandsUnmarshalledRequestToService() throws Exception {
        assertRemembers("AwareOXMService");
    }

    @Test
    public void unreadableBodyAnswersFault() throws Exception {
        // The unknown root element is expected to be rejected with a SOAP fault at status 500.
        post("OXMService/hello", "unknown", "Ann");
        assertEquals(500, status);
        assertTrue(answer, answer.contains("Fault>"));
        assertFalse(answer, answer.contains("<greeting>"));
    }

}
