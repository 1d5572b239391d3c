/*
 * Callback type with one method that receives a file as a String.
 */
package zalravo.scale.employeeselfservice;

public interface getFiles {
    public void getFiles(String file);
}
