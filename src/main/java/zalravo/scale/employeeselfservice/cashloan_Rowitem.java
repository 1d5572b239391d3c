/*
 * Plain holder named cashloan_Rowitem: eight private String fields, each with a getter and a
 * setter that stores the value unchanged and without checks, so a field never set reads as null.
 */
package zalravo.scale.employeeselfservice;

public class cashloan_Rowitem
{
    private  String name;
    private  String Depart_desig;
    /**
     * Depart_desig and Loan start with a capital, so their setters assign without this. because
     * the parameter names differ in case.
     */
    private  String Loan;
    private String idcrd;
    private String dmbtr_loan;
    private String loanid;
    private String year;
    private String month;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getLoanid() {
        return loanid;
    }

    public void setLoanid(String loanid) {
        this.loanid = loanid;
    }

    /**
     * dmbtr_loan is a field separate from Loan; nothing here links or converts the two.
     */
    public String getDmbtr_loan() {
        return dmbtr_loan;
    }

    public void setDmbtr_loan(String dmbtr_loan) {
        this.dmbtr_loan = dmbtr_loan;
    }

    public String getIdcrd() {
        return idcrd;
    }

    public void setIdcrd(String idcrd) {
        this.idcrd = idcrd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepart_desig() {
        return Depart_desig;
    }

    public void setDepart_desig(String depart_desig) {
        Depart_desig = depart_desig;
    }

    public String getLoan() {
        return Loan;
    }

    public void setLoan(String loan) {
        Loan = loan;
    }
}
