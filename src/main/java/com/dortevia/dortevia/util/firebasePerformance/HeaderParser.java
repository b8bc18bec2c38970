/*
 * Reads a service response header, given as XML or JSON, once in the constructor and keeps its
 * status code, status description and, for XML only, operation name. The getters only return those
 * stored values. Fields that were not found stay null, and getOperationName substitutes a fixed
 * text when its value is null or empty.
 */
package com.dortevia.dortevia.util.firebasePerformance;

import android.text.TextUtils;
import android.util.Log;

import com.dortevia.dortevia.util.firebasePerformance.responseData.HeaderResponse;
import com.google.gson.Gson;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HeaderParser {
    /**
     * Tag names are compared with equalsIgnoreCase, so a tag such as <StatusCode> matches as well.
     */
    private final String HEADER_KEY = "header";
    private final String STATUS_CODE_KEY = "statusCode";
    private final String STATUS_DESCRIPTION_KEY = "statusDesc";
    private final String OPERATION_NAME_KEY = "operationName";

    private String statusCode;
    private String statusDesc;
    private String operationName;

    /**
     * The XML branch catches every failure and logs it, leaving the fields null. The JSON branch
     * has no catch, so a parse error or a missing response or header throws out of the
     * constructor.
     */
    public HeaderParser(String response,boolean isXMlFormat){

        if(isXMlFormat){
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Keep external entities out of the parsed response
                try {
                    // Turning off both entity features stops the parser from resolving entities
                    // declared outside the response text. A parser that rejects these features
                    // still carries on with its defaults.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // The platform parser does not support these features
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new StringReader(response)));
                //Normalize the XML structure
                doc.getDocumentElement().normalize();

                // Only the first header element is read. If there is none, item(0) is null, the
                // next line throws, and the catch below logs it.
                Node bodyNode = doc.getElementsByTagName(HEADER_KEY).item(0);
                NodeList headerChildNodeList = bodyNode.getChildNodes();
                // Only direct element children are checked, and a repeated tag overwrites the
                // earlier value, so the last one wins.
                for (int b = 0; b < headerChildNodeList.getLength(); b++) {
                    Node body=headerChildNodeList.item(b);
                    if(body.getNodeType()== Node.ELEMENT_NODE){
                        Element bodyChildElement = (Element)body;
                        if(STATUS_CODE_KEY.equalsIgnoreCase(bodyChildElement.getTagName())){
                            statusCode=bodyChildElement.getTextContent();
                        }

                        else if(STATUS_DESCRIPTION_KEY.equalsIgnoreCase(bodyChildElement.getTagName())){
                            // When the first child is text or CDATA, only that node's data is
                            // kept, so <statusDesc><![CDATA[OK]]></statusDesc> gives OK. Otherwise
                            // the element's whole text content is used.
                            Node childOfStatusDesc = bodyChildElement.getFirstChild();
                            if (childOfStatusDesc instanceof CharacterData) {
                                CharacterData cdata = (CharacterData) childOfStatusDesc;
                                statusDesc = cdata.getData();
                            }
                            else {
                                statusDesc=bodyChildElement.getTextContent();
                            }
                        }


                        else if(OPERATION_NAME_KEY.equalsIgnoreCase(bodyChildElement.getTagName())){
                            operationName=bodyChildElement.getTextContent();
                        }



                    }
                }
            }catch (Exception e){
                Log.e("HeaderParser","HeaderParser: " +e.getMessage());
            }
        }
        else {
            // This path sets no operationName, so getOperationName returns its default text.
            HeaderResponse headerResponse = new Gson().fromJson(response, HeaderResponse.class);
            statusCode = headerResponse.getResponse().getHeader().getStatusCode();
            statusDesc = headerResponse.getResponse().getHeader().getStatusDescription();

        }
    }

    public String getOperationName()
    {
        if(!TextUtils.isEmpty(operationName))
            return operationName;

        return "No operation name";
    }
    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
