/*
 * String keys kept in one class: api_key, username and idcrd each hold their own name, and each
 * settings constant holds its name without the settings prefix. All are public static final
 * compile-time constants, so Java inlines them into the classes that use them, and a changed value
 * reaches those classes only when they are recompiled.
 */
package zalravo.scale.employeeselfservice;

public class constant {
    public static final String api_key = "api_key";
    public static final String username = "username";
    public static final String idcrd = "idcrd";

    public static final String settingsPRMARKMULTIPNCH = "PRMARKMULTIPNCH";
    public static final String settingsPRMARKINOUT = "PRMARKINOUT";
    public static final String settingsPRLOCRESTRUCT = "PRLOCRESTRUCT";


    public static final String settingsMBOD = "MBOD";
    public static final String settingsMBLV = "MBLV";
    public static final String settingsMBATTN = "MBATTN";
    public static final String settingsMBLOAN = "MBLOAN";
    public static final String settingsMBTDS = "MBTDS";
    public static final String settingsMBSAL = "MBSAL";
    public static final String settingsMBREIMB = "MBREIMB";
    public static final String settingsMBSRTLV = "MBSRTLV";
    public static final String settingsMBRKATTN = "MBRKATTN";




}
