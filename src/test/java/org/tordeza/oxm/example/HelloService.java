package org.tordeza.oxm.example;

/**
 * HelloService.java
 *
 * Example service: hello is a request-response operation, remember a one-way one.
 */
public class HelloService {

    public static final String NAMESPACE = "urn:tordeza:example";

    /** The last request that remember received. */
    public static volatile Hello remembered;

    public HelloResponse hello(Hello request) {
        HelloResponse response = new HelloResponse();
        response.greeting = "Hello, " + request.name + "!";
        return response;
    }

    public void remember(Hello request) {
        // Static and volatile so the test thread sees what the server thread stored, since a
        // one-way call returns nothing.
        remembered = request;
    }

}
