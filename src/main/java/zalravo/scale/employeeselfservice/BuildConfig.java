package zalravo.scale.employeeselfservice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zalravo.scale.employeeselfservice";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.10";
  public static final int VERSION_CODE = 210;
}
