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
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Arjun marks attendance under the geofence (PRLOCRESTRUCT, not an admin), with in/out punches and a photo. */
@RunWith(RobolectricTestRunner.class)
public class MarkAttendanceTest extends AppTestBase {
    private LocationManager locationManager;

    @Before
    public void gpsOn() {
        Application app = RuntimeEnvironment.getApplication();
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
        moveTo(12.9718, 77.5949);

        click(mark.findViewById(R.id.image_view));
        ShadowActivity.IntentForResult camera = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(mark).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        click(mark.findViewById(R.id.image_ll_punch));
        String[] shown = ((TextView) mark.findViewById(R.id.tv_punch)).getText().toString().trim().split("\\s+");
        String punch = shown[shown.length - 1];
        ((EditText) mark.findViewById(R.id.remarks)).setText("Biometric down");
        click(mark.findViewById(R.id.apply));
        waitForAlert("Message", "Punch recorded at " + punch);

        MarkAttendFragment again = openMarkAttendance(home);
        View viewPunch = again.findViewById(R.id.view_punch);
        waitUntil("the day's punches", () -> viewPunch.getVisibility() == View.VISIBLE, WAIT);
        click(viewPunch);
        ListView punches = latestDialog().findViewById(R.id.lv_punch);
        assertEquals(1, punches.getAdapter().getCount());
        assertEquals("Punch: " + punch, text(punches.getAdapter().getView(0, null, punches), R.id.punchtime));
    }

    @Test
    public void outsideEveryMasterLocationIsRefused() throws Exception {
        Home home = signIn("arjun", "Arjun@123");
        moveTo(13.0827, 80.2707); // Chennai: beyond every location's radius and the common 500 m
        drawer(home, R.id.markattend);
        waitForToast("Your Current Location is not in the Specified GPS Limits");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private MarkAttendFragment openMarkAttendance(Home home) throws InterruptedException {
        drawer(home, R.id.markattend);
        return Robolectric.buildActivity(MarkAttendFragment.class, started(MarkAttendFragment.class)).setup().get();
    }

    /** The device's GPS reports this position. */
    private void moveTo(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
