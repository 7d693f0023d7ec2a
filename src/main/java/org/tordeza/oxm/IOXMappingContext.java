package org.tordeza.oxm;

import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;

/**
 * IOXMappingContext.java
 *
 * Interface for wider abstractions to accomodate other OXM implementation. 
 */
public interface IOXMappingContext {
    
    /**
     * Bean name every receiver uses to look up the mapping context in Spring.
     */
    public static final String OXMCONTEXT_BEAN_NAME = "oxmContext";
    
    public Unmarshaller getUnmarshaller();
    public Marshaller getMarshaller();
    
}
