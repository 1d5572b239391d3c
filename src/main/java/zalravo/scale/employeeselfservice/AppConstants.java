/*
 * Two distinct int request codes: 1000 for location, 1001 for GPS.
 */
package zalravo.scale.employeeselfservice;

public class AppConstants {

    public static final int LOCATION_REQUEST = 1000;
    public static final int GPS_REQUEST = 1001;

}
