/*
 * Holds only public string constants, with no state or methods. MyPREFERENCES gives a name; the
 * rest read as keys, the V-prefixed group for one record's fields and the others for a user's
 * details, token and QR code.
 */
package com.obdavio.jeddahyachtmarina;

public class MyPreferences {

    public static final String MyPREFERENCES = "MyPrefs" ;

    public static final String VTYPE = "Type";
    public static final String VREG = "Reg";
    public static final String VMAKE = "Make";

    public static final String VYEAR = "YEAR";
    public static final String VCONSTRUCTION = "Construct";
    public static final String VLENGTH = "Length";
    public static final String VBEAM = "Beam";

    public static final String VDRAFT = "Draft";
    /**
     * "Name" here and "name" in NAME differ only in case, so they stay separate keys.
     */
    public static final String VNAME = "Name";
    public static final String VInsurance = "Company";
    public static final String VPolicy = "Policy";
    public static final String VEXPIRED = "Expire";

    public static final String VCOMMENCED = "Commenced";
    public static final String VCondition = "Cond";

    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String ID = "id";
    public static final String CONTACT = "contact";
    public static final String TOKEN = "token";

    public static final String QR_CODE= "qrCode";



}
