/*
 * JAXB-mapped reply of the example service; the root element and its greeting child share the
 * service namespace.
 */
package org.tordeza.oxm.example;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * HelloResponse.java
 *
 * Response message of the example service.
 */
@XmlRootElement(name = "helloResponse", namespace = HelloService.NAMESPACE)
public class HelloResponse {

    @XmlElement(namespace = HelloService.NAMESPACE)
    public String greeting;

}
