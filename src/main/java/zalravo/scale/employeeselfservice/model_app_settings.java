/*
 * Holds ten String settings behind getters and setters, plus a toString that prints them all.
 * Nothing is parsed or checked, so every value is whatever text was set, or null until a setter
 * runs. The class has no logic beyond storing and printing these values.
 */
package zalravo.scale.employeeselfservice;

public class model_app_settings {
    /**
     * Eight settings share one declaration. All are Strings, so any flag or number they carry
     * stays as text, and the caller has to interpret it.
     */
    private String MBTDS,MBATTN,MBOD,MBLV,MBSRTLV,MBLOAN,MBSAL,MBREIMB;

    private String PRLOCRESTRUCT;
    private String MBRKATTN;

    /**
     * Fields are printed in alphabetical order by name, not in the order they are declared. A
     * field never set shows as 'null' inside its quotes, because string concatenation turns a null
     * reference into that text.
     */
    @Override
    public String toString() {
        return "model_app_settings{" +
                "MBATTN='" + MBATTN + '\'' +
                ", MBLOAN='" + MBLOAN + '\'' +
                ", MBLV='" + MBLV + '\'' +
                ", MBOD='" + MBOD + '\'' +
                ", MBREIMB='" + MBREIMB + '\'' +
                ", MBRKATTN='" + MBRKATTN + '\'' +
                ", MBSAL='" + MBSAL + '\'' +
                ", MBSRTLV='" + MBSRTLV + '\'' +
                ", MBTDS='" + MBTDS + '\'' +
                ", PRLOCRESTRUCT='" + PRLOCRESTRUCT + '\'' +
                '}';
    }

    public String getMBATTN() {
        return MBATTN;
    }

    public void setMBATTN(String MBATTN) {
        this.MBATTN = MBATTN;
    }

    public String getMBLOAN() {
        return MBLOAN;
    }

    public void setMBLOAN(String MBLOAN) {
        this.MBLOAN = MBLOAN;
    }

    public String getMBLV() {
        return MBLV;
    }

    public void setMBLV(String MBLV) {
        this.MBLV = MBLV;
    }

    public String getMBOD() {
        return MBOD;
    }

    public void setMBOD(String MBOD) {
        this.MBOD = MBOD;
    }

    public String getMBREIMB() {
        return MBREIMB;
    }

    public void setMBREIMB(String MBREIMB) {
        this.MBREIMB = MBREIMB;
    }

    public String getMBRKATTN() {
        return MBRKATTN;
    }

    public void setMBRKATTN(String MBRKATTN) {
        this.MBRKATTN = MBRKATTN;
    }

    public String getMBSAL() {
        return MBSAL;
    }

    public void setMBSAL(String MBSAL) {
        this.MBSAL = MBSAL;
    }

    public String getMBSRTLV() {
        return MBSRTLV;
    }

    public void setMBSRTLV(String MBSRTLV) {
        this.MBSRTLV = MBSRTLV;
    }

    /**
     * Same plain pattern as the other accessors: whatever was last set is returned as it was
     * given.
     */
    public String getMBTDS() {
        return MBTDS;
    }

    public void setMBTDS(String MBTDS) {
        this.MBTDS = MBTDS;
    }



    public String getPRLOCRESTRUCT() {
        return PRLOCRESTRUCT;
    }

    public void setPRLOCRESTRUCT(String PRLOCRESTRUCT) {
        this.PRLOCRESTRUCT = PRLOCRESTRUCT;
    }

}
