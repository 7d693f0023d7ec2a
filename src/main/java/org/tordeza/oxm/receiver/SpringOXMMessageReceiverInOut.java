/*
 * Handles request-response document/literal SOAP operations through Spring OXM, reading the
 * mapping context from the web application context of the receiving servlet. The lookup happens on
 * the first request, and the result is cached in a field. Each request unmarshals the first SOAP
 * body element, calls the service method named after the operation with that object, and marshals
 * its return value. A new default envelope carrying the marshalled element is then set on the
 * outgoing message context.
 */
package org.tordeza.oxm.receiver;

import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.xml.transform.Source;

import org.apache.axiom.om.impl.jaxp.OMResult;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.util.JavaUtils;
import org.tordeza.oxm.IOXMappingContext;
import org.tordeza.oxm.OXMappingContext;
import org.tordeza.oxm.ReflectionUtil;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.xml.transform.StaxSource;

/**
 * SpringOXMMessageReceiverInOut.java
 * 
 * Provides Message Receiver functionality for document literal services based on Spring OXM (Marshalling/UnMarshalling) support.
 * The OXM Mapping configuration is read from the web application context of the servlet.
 * 
 */

public class SpringOXMMessageReceiverInOut extends AbstractInOutMessageReceiver {

    private IOXMappingContext oxMappingContext;

    /**
     * Reads the servlet context stored on the message and fetches the bean named oxmContext, which
     * must be an OXMappingContext; a missing web application context or bean throws.
     */
    private IOXMappingContext getIOXMappingContext(MessageContext msgContext) {

        ServletContext servletContext = (ServletContext) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETCONTEXT);

        WebApplicationContext wctx = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);

        OXMappingContext oxmContext = (OXMappingContext) wctx.getBean(IOXMappingContext.OXMCONTEXT_BEAN_NAME);

        return oxmContext;

    }

    public void invokeBusinessLogic(MessageContext msgContext,
            MessageContext newMsgContext) throws AxisFault  {
        
        try {
            if (oxMappingContext == null)       
                oxMappingContext = getIOXMappingContext(msgContext);

            Object obj = getTheImplementationObject(msgContext);
            SOAPEnvelope envelope = null;
            AxisOperation op = msgContext.getOperationContext().getAxisOperation();
            String methodName;

            if (op == null) {
                throw new AxisFault(
                        "Operation is not located, if this is doclit style the SOAP-ACTION "
                                + "should specified via the SOAP Action to use the RawXMLProvider");
            }
            
            // Method names come from the operation's local name converted to a Java identifier, so
            // an operation named echo calls echo; when no name can be derived, the request ends
            // without a response envelope.
            if(op.getName() != null && ((methodName = JavaUtils.xmlNameToJava(op.getName().getLocalPart())) != null) ) {
                
                Method serviceMethod = ReflectionUtil.getMethod(methodName, obj.getClass());

                if (serviceMethod == null) {
                    throw new RuntimeException("method not found");
                }

                
                Source source = new StaxSource(msgContext.getEnvelope().getBody().getFirstElement().getXMLStreamReader());

                Object wrappedParamObj = oxMappingContext.getUnmarshaller().unmarshal(source);

                Object responseObj = serviceMethod.invoke(obj, wrappedParamObj);
                // The response envelope is built only after the service call returns, using the
                // SOAP factory chosen for the incoming message.
                envelope = getSOAPFactory(msgContext).getDefaultEnvelope();

                OMResult res = new OMResult();                    

                oxMappingContext.getMarshaller().marshal(responseObj, res);

                // The marshaller's root element becomes the body content; nothing else is added to
                // the default envelope.
                envelope.getBody().addChild(res.getRootElement());

                newMsgContext.setEnvelope(envelope);
            }
        } catch (Exception e) {

            throw AxisFault.makeFault(e);
            
        }
   }

}
