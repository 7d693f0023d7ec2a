package org.tordeza.oxm.example;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Hello.java
 *
 * Request message of the example service.
 */
@XmlRootElement(name = "hello", namespace = HelloService.NAMESPACE)
public class Hello {

    /**
     * The name child must carry the service namespace, as the request's default xmlns gives it.
     */
    @XmlElement(namespace = HelloService.NAMESPACE)
    public String name;

}
