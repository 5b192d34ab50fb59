/*
 * Plain holder for a reply's business code, message and nested appId and codeId.
 */
package com.evrovex;

public class NetEntity {

    public int busCode;
    public String busMsg;
    public ParamBean data;

    public static class ParamBean {
        public String appId;
        public String codeId;
    }
}
