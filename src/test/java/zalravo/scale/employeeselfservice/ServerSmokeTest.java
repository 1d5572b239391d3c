/*
 * Signs in through Login's background task and then calls one API through the shared Retrofit
 * client, checking each reply end to end. The sign-in leg starts Home with employee ID E1001 and
 * stores a base URL in prefs. The second leg posts the company code and that ID as form fields and
 * waits for the parsed punch list.
 */
package zalravo.scale.employeeselfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zalravo.scale.employeeselfservice.responses.ResponseSinglePunchList;

@RunWith(RobolectricTestRunner.class)
public class ServerSmokeTest extends AppTestBase {

    @Test
    public void signInOpensHomeAndApprovalListLoads() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        new AllAsyncTask("ZAL100", login, "meera", "Meera@123", "signin", new ProgressDialog(login), "login")
                .execute(Login.URL);
        assertEquals("E1001", started(Home.class).getStringExtra("User"));
        assertEquals("https://www.staffportal.example/", new prefs().getString("baseurl", ""));

        Map<String, String> form = new HashMap<>();
        form.put("bukrs", "ZAL100");
        form.put("uname", "E1001");
        // The anonymous callback can only capture effectively final locals, so the response is
        // handed out through an AtomicReference that the wait below polls.
        AtomicReference<Response<ResponseSinglePunchList>> reply = new AtomicReference<>();
        RetrofitInstance.getRetrofitInstance().create(ApiConfig2.class).fetchSinglePunchList(form)
                .enqueue(new Callback<ResponseSinglePunchList>() {
                    @Override
                    public void onResponse(Call<ResponseSinglePunchList> call, Response<ResponseSinglePunchList> response) {
                        // Retrofit on Android delivers callbacks on the main thread, and this
                        // assert checks that this still holds under the test runner.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        reply.set(response);
                    }

                    @Override
                    public void onFailure(Call<ResponseSinglePunchList> call, Throwable t) {
                        // A transport failure is turned into an AssertionError that carries the
                        // cause.
                        throw new AssertionError(t);
                    }
                });
        waitUntil("single punch list", () -> reply.get() != null, 15_000);
        assertNotNull(reply.get().body());
        assertEquals("true", reply.get().body().getStatus());
        assertEquals("Priya Shah", reply.get().body().getListSinglePunch().get(0).getName());
        assertEquals("06:05:00", reply.get().body().getListSinglePunch().get(0).getPunch());
    }
}
