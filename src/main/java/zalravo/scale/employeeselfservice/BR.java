/*
 * Data binding ids; only _all exists, whose 0 stands for every bindable property.
 */
package zalravo.scale.employeeselfservice;

public class BR {
  public static final int _all = 0;
}
