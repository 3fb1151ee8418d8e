/*
 * Holds a flat set of string values, each reached through a get/set pair named exactly like its
 * upper-case field, with no logic between them. Nothing is computed, checked or defaulted: every
 * field starts null, and a setter stores whatever string it receives. The class declares no
 * constructor, so the default no-argument one is the only way to build it, and callers fill it
 * through setters after construction.
 */
package com.obmetra.bean;

/**
 * Defines no equals, hashCode or toString, so two instances holding the same values compare as
 * different objects and print by identity.
 */
public class Model {
    private String ACCOUNTID;
    private String ATTACHAMOUNT;
    private String BACKMERCHANTURL;
    private String BUSITYPE;
    private String CURTYPE;
    private String CUSTOMERID;
    private String INSTITUTIONCODE;
    private String INSTITUTIONTYPE;
    private String MERCHANTID;
    /**
     * Amounts are kept as text, so a value such as "10.00" comes back exactly as set, with no
     * parsing, rounding or range check. A caller that needs a number must convert it and handle a
     * malformed string itself.
     */
    private String ORDERAMOUNT;
    private String ORDERREQTRANSEQ;
    private String ORDERSEQ;
    private String ORDERTIME;
    private String ORDERVALIDITYTIME;
    private String OTHERFLOW;
    private String PRODUCTAMOUNT;
    private String PRODUCTDESC;
    private String PRODUCTID;
    private String SERVICE;
    /**
     * SIGN and SIGNTYPE are plain strings like the rest. Nothing here derives SIGN from the other
     * fields, so it keeps whatever was last set even after another field changes.
     */
    private String SIGN;
    private String SIGNTYPE;
    private String SUBJECT;
    private String SUBMERCHANTID;
    /**
     * The field and its accessors share the spelling SWTICHACC, so any code that reaches this
     * value by name must use that exact spelling.
     */
    private String SWTICHACC;
    private String TRADENO;
    private String USERIP;

    /**
     * Getters return the stored reference directly, so a field that was never set gives null, not
     * an empty string.
     */
    public String getACCOUNTID() {
        return this.ACCOUNTID;
    }

    public String getATTACHAMOUNT() {
        return this.ATTACHAMOUNT;
    }

    public String getBACKMERCHANTURL() {
        return this.BACKMERCHANTURL;
    }

    public String getBUSITYPE() {
        return this.BUSITYPE;
    }

    public String getCURTYPE() {
        return this.CURTYPE;
    }

    public String getCUSTOMERID() {
        return this.CUSTOMERID;
    }

    public String getINSTITUTIONCODE() {
        return this.INSTITUTIONCODE;
    }

    public String getINSTITUTIONTYPE() {
        return this.INSTITUTIONTYPE;
    }

    public String getMERCHANTID() {
        return this.MERCHANTID;
    }

    public String getORDERAMOUNT() {
        return this.ORDERAMOUNT;
    }

    public String getORDERREQTRANSEQ() {
        return this.ORDERREQTRANSEQ;
    }

    public String getORDERSEQ() {
        return this.ORDERSEQ;
    }

    public String getORDERTIME() {
        return this.ORDERTIME;
    }

    public String getORDERVALIDITYTIME() {
        return this.ORDERVALIDITYTIME;
    }

    public String getOTHERFLOW() {
        return this.OTHERFLOW;
    }

    public String getPRODUCTAMOUNT() {
        return this.PRODUCTAMOUNT;
    }

    public String getPRODUCTDESC() {
        return this.PRODUCTDESC;
    }

    public String getPRODUCTID() {
        return this.PRODUCTID;
    }

    public String getSERVICE() {
        return this.SERVICE;
    }

    public String getSIGN() {
        return this.SIGN;
    }

    public String getSIGNTYPE() {
        return this.SIGNTYPE;
    }

    public String getSUBJECT() {
        return this.SUBJECT;
    }

    public String getSUBMERCHANTID() {
        return this.SUBMERCHANTID;
    }

    public String getSWTICHACC() {
        return this.SWTICHACC;
    }

    public String getTRADENO() {
        return this.TRADENO;
    }

    public String getUSERIP() {
        return this.USERIP;
    }

    /**
     * Setters store the argument as given, including null or an empty string, and overwrite any
     * earlier value with no trimming or validation.
     */
    public void setACCOUNTID(String value) {
        this.ACCOUNTID = value;
    }

    public void setATTACHAMOUNT(String value) {
        this.ATTACHAMOUNT = value;
    }

    public void setBACKMERCHANTURL(String value) {
        this.BACKMERCHANTURL = value;
    }

    public void setBUSITYPE(String value) {
        this.BUSITYPE = value;
    }

    public void setCURTYPE(String value) {
        this.CURTYPE = value;
    }

    public void setCUSTOMERID(String value) {
        this.CUSTOMERID = value;
    }

    public void setINSTITUTIONCODE(String value) {
        this.INSTITUTIONCODE = value;
    }

    public void setINSTITUTIONTYPE(String value) {
        this.INSTITUTIONTYPE = value;
    }

    public void setMERCHANTID(String value) {
        this.MERCHANTID = value;
    }

    public void setORDERAMOUNT(String value) {
        this.ORDERAMOUNT = value;
    }

    public void setORDERREQTRANSEQ(String value) {
        this.ORDERREQTRANSEQ = value;
    }

    public void setORDERSEQ(String value) {
        this.ORDERSEQ = value;
    }

    public void setORDERTIME(String value) {
        this.ORDERTIME = value;
    }

    public void setORDERVALIDITYTIME(String value) {
        this.ORDERVALIDITYTIME = value;
    }

    public void setOTHERFLOW(String value) {
        this.OTHERFLOW = value;
    }

    public void setPRODUCTAMOUNT(String value) {
        this.PRODUCTAMOUNT = value;
    }

    public void setPRODUCTDESC(String value) {
        this.PRODUCTDESC = value;
    }

    public void setPRODUCTID(String value) {
        this.PRODUCTID = value;
    }

    public void setSERVICE(String value) {
        this.SERVICE = value;
    }

    public void setSIGN(String value) {
        this.SIGN = value;
    }

    public void setSIGNTYPE(String value) {
        this.SIGNTYPE = value;
    }

    public void setSUBJECT(String value) {
        this.SUBJECT = value;
    }

    public void setSUBMERCHANTID(String value) {
        this.SUBMERCHANTID = value;
    }

    public void setSWTICHACC(String value) {
        this.SWTICHACC = value;
    }

    public void setTRADENO(String value) {
        this.TRADENO = value;
    }

    public void setUSERIP(String value) {
        this.USERIP = value;
    }
}
