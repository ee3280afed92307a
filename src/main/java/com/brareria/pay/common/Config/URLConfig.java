/*
 * Holds the endpoint addresses for the gateway REST API, the POS router and two image-upload
 * services.
 */
package com.brareria.pay.common.Config;

public class URLConfig {

    public final static String API_URL = "https://gw.payapi.example:7373/openapi/rest";
    /**
     * Unlike the others, this is not final, so code can reassign it at runtime.
     */
    public static String SUB_URL = "https://test.payapi.example:7373/openapi/rest";
    public final static String BASE_POSROUTER_URL = "http://test.payapi.example:7086/posrouter/";
    public final static String UP_IMG_URL = "http://app.payapi.example/web/base/fileUpload.do";
    public final static String PDA_UP_IMG_URL = "http://app.payapi.example/web/base/pdaFileUpload.do";
}
