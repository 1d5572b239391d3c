/*
 * Holds six String fields for one loan row: name, Depart_desig, Guarantor, Guarantor2, idcrd and
 * Loan. Each has a plain getter and setter, with no validation or conversion, so every field is
 * null until it is set.
 */
package zalravo.scale.employeeselfservice;

public class loan_Rowitem {

    private String name;
    private String Depart_desig;
    private String Guarantor;
    private String Guarantor2;
    private String idcrd;
    /**
     * Loan is stored as text, so a caller doing arithmetic must parse it.
     */
    private String Loan;

    public String getDepart_desig() {
        return Depart_desig;
    }

    public void setDepart_desig(String depart_desig) {
        Depart_desig = depart_desig;
    }

    public String getGuarantor() {
        return Guarantor;
    }

    public void setGuarantor(String guarantor) {
        Guarantor = guarantor;
    }

    public String getGuarantor2() {
        return Guarantor2;
    }

    public void setGuarantor2(String guarantor2) {
        Guarantor2 = guarantor2;
    }

    public String getIdcrd() {
        return idcrd;
    }

    public void setIdcrd(String idcrd) {
        this.idcrd = idcrd;
    }

    public String getLoan() {
        return Loan;
    }

    public void setLoan(String loan) {
        Loan = loan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
