package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.ServicePaths;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.Models.TripSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The app's own client (WebServices on ApiClient) against the stand-in tracking server. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    @Before
    public void setUp() {
        TestServer.useAsTracker(TestServer.start());
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void reportHasTheDevicesRowsWithinTheRangeOnly() {
        WebServices api = ApiClient.getRetrofit().create(WebServices.class);
        List<TripSummary> day = answer(api.getTripSummary(1, "2026-12-01T00:00:00Z", "2026-12-01T23:59:59Z", "All")).body();
        assertEquals(1, day.size());
        assertEquals(1, day.get(0).getDeviceId());
        assertEquals(182400, day.get(0).getDistance());
        assertEquals(2, answer(api.getTripSummary(1, "2026-12-01T00:00:00Z", "2026-12-02T23:59:59Z", "day")).body().size());
        assertEquals(0, answer(api.getTripSummary(1, "2026-11-01T00:00:00Z", "2026-11-30T23:59:59Z", "All")).body().size());
    }

    @Test
    public void wrongTrackingPasswordIsRefused() {
        ServicePaths.ACCESS_PASS = "wrong";
        ApiClient.resetRetrofit();
        Response<List<TripSummary>> refused = answer(ApiClient.getRetrofit().create(WebServices.class)
                .getTripSummary(1, "2026-12-01T00:00:00Z", "2026-12-02T23:59:59Z", "All"));
        assertEquals(401, refused.code());
        assertNull(refused.body());
    }

    private static <T> Response<T> answer(Call<T> call) {
        AtomicReference<Response<T>> answer = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        TestServer.idleUntil(() -> answer.get() != null);
        return answer.get();
    }
}
