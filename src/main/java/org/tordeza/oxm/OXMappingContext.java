package org.tordeza.oxm;

import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;

/**
 * OXMappingContext.java
 *
 * Holds the Spring OXM Marshaller and Unmarshaller that the message receivers read from the bean oxmContext.
 */
public class OXMappingContext implements IOXMappingContext {

    /**
     * Both stay null until their setters run; nothing here checks that they were set before the
     * receivers use them.
     */
    private Marshaller marshaller;
    private Unmarshaller unmarshaller;

    public Marshaller getMarshaller() {
        return marshaller;
    }

    public void setMarshaller(Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    public Unmarshaller getUnmarshaller() {
        return unmarshaller;
    }

    public void setUnmarshaller(Unmarshaller unmarshaller) {
        this.unmarshaller = unmarshaller;
    }

}
