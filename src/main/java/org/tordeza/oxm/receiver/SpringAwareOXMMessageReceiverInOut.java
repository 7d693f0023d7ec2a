/*
 * Handles request-response document/literal SOAP operations through Spring OXM. The mapping
 * context is fetched once from the Spring application context held by Axis2 and cached. Each
 * request unmarshals the first body element and invokes the service method named after the
 * operation with that object. The return value is then marshalled into an Axiom tree and placed in
 * the body of a fresh default envelope on the outgoing message context.
 */
package org.tordeza.oxm.receiver;

import java.lang.reflect.Method;

import javax.xml.transform.Source;

import org.apache.axiom.om.impl.jaxp.OMResult;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.extensions.spring.receivers.ApplicationContextHolder;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;
import org.apache.axis2.util.JavaUtils;
import org.tordeza.oxm.IOXMappingContext;
import org.tordeza.oxm.OXMappingContext;
import org.tordeza.oxm.ReflectionUtil;
import org.springframework.context.ApplicationContext;
import org.springframework.xml.transform.StaxSource;

/**
 * SpringAwareOXMMessageReceiverInOut.java
 * 
 * Provides Message Receiver functionality for document literal services based on Spring OXM (Marshalling/UnMarshalling) support.
 * The OXM Mapping configuration is read from the Spring ApplicationContext (bean oxmContext).
 */
public class SpringAwareOXMMessageReceiverInOut extends AbstractInOutMessageReceiver {

    /**
     * Cached mapping context; stays null until the first call to invokeBusinessLogic.
     */
    private IOXMappingContext oxMappingContext;

    private IOXMappingContext getIOXMappingContext() {

            // read the oxmContext from the Spring ApplicationContext
            ApplicationContext ctx = ApplicationContextHolder.getContext();
            OXMappingContext oxmContext = (OXMappingContext) ctx.getBean(IOXMappingContext.OXMCONTEXT_BEAN_NAME);
            return oxmContext;

    }
    
    
    public void invokeBusinessLogic(MessageContext msgContext,
            MessageContext newMsgContext) throws AxisFault  {
        
        try {
            
            if (oxMappingContext == null)       
                oxMappingContext = getIOXMappingContext();

            Object obj = getTheImplementationObject(msgContext);
            SOAPEnvelope envelope = null;
            AxisOperation op = msgContext.getOperationContext().getAxisOperation();
            String methodName;

            if (op == null) {
                throw new AxisFault(
                        "Operation is not located, if this is doclit style the SOAP-ACTION "
                                + "should specified via the SOAP Action to use the RawXMLProvider");
            }
            
            // If the operation name or its Java form is null, nothing is invoked and no envelope
            // is set on newMsgContext.
            if(op.getName() != null && ((methodName = JavaUtils.xmlNameToJava(op.getName().getLocalPart())) != null) ) {
                
                Method serviceMethod = ReflectionUtil.getMethod(methodName, obj.getClass());

                if (serviceMethod == null) {
                    throw new RuntimeException("method not found");
                }

                
                Source source = new StaxSource(msgContext.getEnvelope().getBody().getFirstElement().getXMLStreamReader());

                Object wrappedParamObj = oxMappingContext.getUnmarshaller().unmarshal(source);

                // The single argument must fit the method's one parameter; an exception thrown by
                // the service arrives wrapped in InvocationTargetException and is turned into a
                // fault below.
                Object responseObj = serviceMethod.invoke(obj, wrappedParamObj);
                envelope = getSOAPFactory(msgContext).getDefaultEnvelope();

                // OMResult collects the marshaller's output as an Axiom tree, whose root element
                // becomes the child added to the response body.
                OMResult res = new OMResult();                    

                oxMappingContext.getMarshaller().marshal(responseObj, res);

                envelope.getBody().addChild(res.getRootElement());

                newMsgContext.setEnvelope(envelope);
            }
        } catch (Exception e) {

            // Any failure, including the AxisFault raised for a missing operation, leaves through
            // AxisFault.makeFault.
            throw AxisFault.makeFault(e);
            
        }
   }

}
