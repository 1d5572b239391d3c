package zalravo.scale.employeeselfservice;

/**
 * The app's Application for tests. Retrofit picks its Android platform (callbacks on the main
 * thread) only on a Dalvik VM, so it is loaded once here with java.vm.name set to Dalvik; OkHttp's
 * platform is chosen first so that OkHttp stays on its JVM platform. Robolectric starts no content
 * provider, so Firebase is initialised here as the manifest's FirebaseInitProvider does on a device.
 */
public class TestApp extends main {
    @Override
    public void onCreate() {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestApp.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        com.google.firebase.FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
