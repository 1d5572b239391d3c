/*
 * Tests the mark-attendance flow, with Robolectric's shadow LocationManager acting as the device
 * GPS. Before each test, gpsOn grants the permissions, enables the GPS provider and keeps the
 * manager in a field; moveTo then feeds fixes through it. The drawer or the home tile starts
 * MarkAttendFragment as an activity. The test rebuilds it from the intent that started returns,
 * takes the camera result by hand and applies a punch. Other tests check that a position outside
 * every location is refused, and that a location without its own radius falls back to the common
 * limit. fusedUpdates counts the fused client's listeners on the shadow manager, which shows
 * whether updates stop when the screen or Home moves on.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Arjun marks attendance under the geofence (PRLOCRESTRUCT, not an admin), with in/out punches and a photo. */
@RunWith(RobolectricTestRunner.class)
public class MarkAttendanceTest extends AppTestBase {
    /**
     * Shared by moveTo and fusedUpdates, and set again before every test.
     */
    private LocationManager locationManager;

    @Before
    public void gpsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Location, camera and storage permissions are granted up front, so no test depends on a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void punchIsStoredAndThenListedForTheDay() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        moveTo(12.9718, 77.5949); // a few metres from the Head Office
        MarkAttendFragment mark = openMarkAttendance(home);
        // This second fix arrives after the opened screen is listening, unlike the screen opened
        // later in this class that gets no fix.
        moveTo(12.9718, 77.5949);
        String punch = punchAndApply(mark);

        // Opening the screen again shows the day's punches. The button appears only once they have
        // loaded, so the test waits for it to become visible.
        MarkAttendFragment again = openMarkAttendance(home);
        View viewPunch = again.findViewById(R.id.view_punch);
        waitUntil("the day's punches", () -> viewPunch.getVisibility() == View.VISIBLE, WAIT);
        click(viewPunch);
        ListView punches = latestDialog().findViewById(R.id.lv_punch);
        assertEquals(1, punches.getAdapter().getCount());
        // The listed row must carry the same time that the server confirmed in punchAndApply.
        assertEquals("Punch: " + punch, text(punches.getAdapter().getView(0, null, punches), R.id.punchtime));
    }

    @Test
    public void outsideEveryMasterLocationIsRefused() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        moveTo(13.0827, 80.2707); // Chennai: beyond every location's radius and the common 500 m
        drawer(home, R.id.markattend);
        waitForToast("Your Current Location is not in the Specified GPS Limits");
        // Refusing the position means the screen was never started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void locationWithoutItsOwnRadiusIsPassedOverAndUpdatesStopWithTheScreen() throws Exception {
        // Sends an empty radius for the first location to the stub server, so that location has no
        // radius of its own.
        post("/__stub/set", "locations.0.radius=");
        Home home = signIn("arjun", "Arjun@123");
        // 300 m from the Warehouse: past its own 150 m, within the common 500 m; the Head Office,
        // listed first, has no radius of its own
        moveTo(12.9379, 77.6245);
        drawer(home, R.id.markattend);
        ActivityController<MarkAttendFragment> screen =
                Robolectric.buildActivity(MarkAttendFragment.class, started(MarkAttendFragment.class)).setup();
        // no fix has come since the screen opened: the device's last position is checked
        punchAndApply(screen.get());
        // Exactly one fused listener is registered while the screen runs, and destroying the
        // screen must remove it.
        assertEquals(1, fusedUpdates());
        screen.pause().stop().destroy();
        assertEquals(0, fusedUpdates());
    }

    @Test
    public void homeTileChecksTheLocationsAndItsUpdatesStopOnLeaving() throws Exception {
        post("/__stub/set", "locations.0.radius=");
        Home home = signIn("arjun", "Arjun@123");
        // The first tap comes before any fix, so the tile can only ask the user to wait. The
        // second tap, after moveTo, passes the check and starts the screen.
        tile(home, "Mark Attendance");
        waitForToast("Please wait fetching your Location");
        moveTo(12.9379, 77.6245);
        tile(home, "Mark Attendance");
        started(MarkAttendFragment.class);
        assertEquals(1, fusedUpdates());
        // Switching to another drawer item must remove the listener that the tile's check
        // registered.
        drawer(home, R.id.attendance);
        assertEquals(0, fusedUpdates());
    }

    /** Takes the photo and the punch, applies, and returns the punch time the server recorded. */
    private static String punchAndApply(MarkAttendFragment mark) throws InterruptedException {
        click(mark.findViewById(R.id.image_view));
        ShadowActivity.IntentForResult camera = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries a 4×4 bitmap under the data extra, delivered as if the capture
        // had succeeded.
        shadowOf(mark).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        click(mark.findViewById(R.id.image_ll_punch));
        // Takes the last whitespace-separated word of the punch label as the time, so any label
        // words in front of it are dropped.
        String[] shown = ((TextView) mark.findViewById(R.id.tv_punch)).getText().toString().trim().split("\\s+");
        String punch = shown[shown.length - 1];
        ((EditText) mark.findViewById(R.id.remarks)).setText("Biometric down");
        click(mark.findViewById(R.id.apply));
        // The server's confirmation must quote the same time the screen showed before Apply.
        waitForAlert("Message", "Punch recorded at " + punch);
        return punch;
    }

    /** Location updates asked for through the fused location client. */
    private int fusedUpdates() {
        int n = 0;
        // A class name that starts with FusedLocationProviderClient's name matches that class and
        // its nested or anonymous classes. Listeners registered directly by the app are not
        // counted.
        for (LocationListener l : shadowOf(locationManager).getLocationUpdateListeners())
            if (l.getClass().getName().startsWith(FusedLocationProviderClient.class.getName())) n++;
        return n;
    }

    private MarkAttendFragment openMarkAttendance(Home home) throws InterruptedException {
        drawer(home, R.id.markattend);
        // The drawer only records the start. Building from the recorded intent and running setup
        // takes the screen through create, start and resume.
        return Robolectric.buildActivity(MarkAttendFragment.class, started(MarkAttendFragment.class)).setup().get();
    }

    /** The device's GPS reports this position. */
    private void moveTo(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The fix gets 5 m accuracy and the current time as its timestamp.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(l);
        // Idling the main looper delivers the fix to every registered listener before moveTo
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
