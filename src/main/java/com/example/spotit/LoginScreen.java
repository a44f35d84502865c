/*
 * Signs the user in, registers this handset as a mobile user, and then opens the dashboard. The
 * calls form one asynchronous chain: login, then checkMobileUser, then updateMobileUser or
 * insertMobileUser, then responseProcess, then getCustomerModels, then Dashboard. Each step starts
 * from the previous step's callback. The loginResponse and mobileUserModel fields carry data
 * between those callbacks, and the access URL and credentials go into ServicePaths statics, which
 * LocalNotifyService reads. onCreate also paints the title with a gradient and stores the Android
 * ID as the device ID that keys the mobile-user record.
 */
package com.example.spotit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.ApiSpotit;
import com.example.spotit.ApiUtils.ServicePaths;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.CustomerModel;
import com.example.spotit.Models.LoginRequest;
import com.example.spotit.Models.LoginResponse;
import com.example.spotit.Models.MobileUserModel;
import com.example.spotit.Models.MobileUserPostModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginScreen extends AppCompatActivity implements View.OnClickListener {

    TextView txt_title;
    EditText ed_email, ed_password;

    /**
     * These colours are used only for the title gradient.
     */
    private String pink = "#E91E63";
    private String orange = "#FC6B23";
    private String cyan = "#00BCD4";
    private String blue = "#1585DF";
    private String violet = "#6A31B6";

    private DisplayDialog displayDialog;
    private SharedPrefClass sharedPrefClass;
    /**
     * Set in the login callback and read by every later step in the chain, so those steps must not
     * run before it.
     */
    private LoginResponse loginResponse;
    private MobileUserModel mobileUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_screen);
        txt_title = findViewById(R.id.txt_title);
        ed_email = findViewById(R.id.ed_email);
        ed_password = findViewById(R.id.ed_password);
        // The password starts hidden. onClick treats tag "0" as the hidden state.
        ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The gradient runs diagonally from the origin to the app name's measured width and the
        // text height. With null positions the eight colours are spaced evenly, and CLAMP repeats
        // the edge colour past either end.
        float txtsize = txt_title.getPaint().measureText(getString(R.string.app_name));

        Shader txtShader = new LinearGradient(0, 0, txtsize, txt_title.getTextSize(),
                new int[]{
                        Color.parseColor(violet),
                        Color.parseColor(blue),
                        Color.parseColor(cyan),
                        Color.parseColor(pink),
                        Color.parseColor(orange),
                        Color.parseColor(cyan),
                        Color.parseColor(blue),
                        Color.parseColor(violet),
                }, null, Shader.TileMode.CLAMP);
        txt_title.getPaint().setShader(txtShader);

        displayDialog = new DisplayDialog(this);
        sharedPrefClass = new SharedPrefClass(this);
        // The Android ID becomes the key used when the mobile-user record is checked and inserted.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPrefClass.setDeviceid(androidId);
    }

    @Override
    public void onClick(View view) {
        // The button's tag must already hold "0" or "1", because getTag().equals fails on null.
        // Each click flips the tag, the transformation and the icon together.
        if (view.getId() == R.id.btn_visible) {
            if (view.getTag().equals("0")) {
                view.setTag("1");
                ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ((ImageButton) view).setImageDrawable(getDrawable(R.drawable.ic_visibility_on));
            } else {
                view.setTag("0");
                ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ((ImageButton) view).setImageDrawable(getDrawable(R.drawable.ic_visibility_off));
            }
        }
    }

    public void onClickLogin(View view) {
        if (!validation()) {
            return;
        }
        // Both fields are trimmed here, while validation checks only the untrimmed length.
        LoginRequest loginRequest = new LoginRequest(-1, ed_email.getText().toString().trim(), ed_password.getText().toString().trim());
        displayDialog.showProgress();
        WebServices webServices = ApiSpotit.getRetrofit().create(WebServices.class);
        Call<LoginResponse> call = webServices.login(loginRequest);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                loginResponse = response.body();
                // A null body, whether from an HTTP error or an empty reply, skips mobile-user
                // registration and ends in the "Invalid UserName" toast.
                if (loginResponse == null) {
                    responseProcess();
                    return;
                }
                ServicePaths.ACCESS_URL = loginResponse.getAccessUrl();
                ServicePaths.ACCESS_USER = loginResponse.getAccessMail();
                ServicePaths.ACCESS_PASS = loginResponse.getAccessPassword();
                checkMobileUser();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displayToastBottom("Network Connection Failed");
            }
        });
    }

    private void responseProcess() {

        displayDialog.hideProgress();
        if (loginResponse != null) {
            // The login attribute is compared to "success" ignoring case. Any other value is shown
            // to the user as the message.
            if (loginResponse.getAttributes().getLogin().equalsIgnoreCase("success")) {

                if (!loginResponse.isDisabled()) {

                    String dealerCustomerId;
                    // With no dealer customer ID, the user's own customer ID is stored in its
                    // place.
                    if (loginResponse.getAttributes().getDealerCustomerId() == null) {
                        dealerCustomerId = String.valueOf(loginResponse.getCustomerId());
                    } else {
                        dealerCustomerId = loginResponse.getAttributes().getDealerCustomerId();
                    }

                    //create session
                    sharedPrefClass.createLoginSession(loginResponse.getUserName(),
                            loginResponse.getPassword(), loginResponse.getAccessUrl(),
                            loginResponse.getAccessMail(), loginResponse.getAccessPassword(),
                            loginResponse.getCustomerId(),
                            loginResponse.getAttributes().isTemperaturerole(),
                            loginResponse.getAttributes().isTravelledpathrole(),
                            loginResponse.getAttributes().isTripsummaryrole(),
                            loginResponse.getAttributes().isConsolidatetriprole(),
                            loginResponse.getAttributes().isFuelrole(),
                            loginResponse.getAttributes().isSpeedrole(),
                            loginResponse.getAttributes().isDriverrole(),
                            dealerCustomerId,
                            loginResponse.getAttributes().isPto());

                    ServicePaths.ACCESS_URL = loginResponse.getAccessUrl();
                    ServicePaths.ACCESS_USER = loginResponse.getAccessMail();
                    ServicePaths.ACCESS_PASS = loginResponse.getAccessPassword();
                    getCustomerModels();

                } else {
                    displayDialog.displayToastCenter("Unauthorized User. Please contact Acme Admin");
                }
            } else {
                displayDialog.displayToastCenter(loginResponse.getAttributes().getLogin());
            }

        } else {
            displayDialog.displayToastCenter("Invalid UserName");
        }
    }

    private boolean validation() {

        // Only emptiness is checked, so a whitespace-only value passes and reaches the request as
        // an empty string.
        if (ed_email.getText().length() <= 0) {
            ed_email.setError("Empty");
            return false;
        }
        if (ed_password.getText().length() <= 0) {
            ed_password.setError("Empty");
            return false;
        }
        return true;
    }

    private void checkMobileUser() {
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        Call<MobileUserModel> call = webServices.getCheckMobileUsers(sharedPrefClass.getDeviceId(), 1);
        call.enqueue(new Callback<MobileUserModel>() {
            @Override
            public void onResponse(Call<MobileUserModel> call, Response<MobileUserModel> response) {
                mobileUserModel = response.body();
                // When a record exists, its version, token, user ID and update time are refreshed
                // before updateMobileUser. A null body, for a missing record or an error, leads to
                // insertMobileUser.
                if (mobileUserModel != null) {
                    mobileUserModel.setVersionno(sharedPrefClass.getAppVersion());
                    mobileUserModel.setFcmtoken(sharedPrefClass.getKeyFcmtoken());
                    mobileUserModel.setUserid(loginResponse.getCustomerId());
                    // The time is taken in UTC but written with no zone marker.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    mobileUserModel.setUpddate(dateFormat.format(new Date()));
                    updateMobileUser();
                } else {
                    insertMobileUser();
                }
            }

            @Override
            public void onFailure(Call<MobileUserModel> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
                // A transport failure closes the activity rather than leaving the user on the
                // form.
                finish();
            }
        });
    }

    private void insertMobileUser() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A new record gets the current UTC time as both its install date and its update date.
        MobileUserPostModel mobileUserPostModel = new MobileUserPostModel(
                sharedPrefClass.getDeviceId(),
                loginResponse.getCustomerId(),
                sharedPrefClass.getAppVersion(),
                sharedPrefClass.getKeyFcmtoken(),
                UtilClass.getDeviceModel(),
                dateFormat.format(new Date()),
                dateFormat.format(new Date()));
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        Call<MobileUserModel> call = webServices.insertMobileUsers(mobileUserPostModel);
        call.enqueue(new Callback<MobileUserModel>() {
            @Override
            public void onResponse(Call<MobileUserModel> call, Response<MobileUserModel> response) {
                displayDialog.hideProgress();
                responseProcess();
            }

            @Override
            public void onFailure(Call<MobileUserModel> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
                finish();
            }
        });
    }

    private void updateMobileUser() {
        // The install date is carried over from the existing record, so only the update date
        // changes.
        MobileUserPostModel mobileUserPostModel = new MobileUserPostModel(
                sharedPrefClass.getDeviceId(),
                mobileUserModel.getUserid(),
                mobileUserModel.getVersionno(),
                mobileUserModel.getFcmtoken(),
                UtilClass.getDeviceModel(),
                mobileUserModel.getInstalldate(),
                mobileUserModel.getUpddate());
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        // The update is posted through the same insertMobileUsers call as a new record, differing
        // only in the values it carries.
        Call<MobileUserModel> call = webServices.insertMobileUsers(mobileUserPostModel);
        call.enqueue(new Callback<MobileUserModel>() {
            @Override
            public void onResponse(Call<MobileUserModel> call, Response<MobileUserModel> response) {
                displayDialog.hideProgress();
                responseProcess();
            }

            @Override
            public void onFailure(Call<MobileUserModel> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
                finish();
            }
        });
    }

    private void getCustomerModels() {
        displayDialog.showProgress();
        WebServices webServices = ApiSpotit.getRetrofit().create(WebServices.class);
        Call<List<CustomerModel>> call = webServices.getCustomerDetails(sharedPrefClass.getKeyDealercustid());
        call.enqueue(new Callback<List<CustomerModel>>() {
            @Override
            public void onResponse(Call<List<CustomerModel>> call, Response<List<CustomerModel>> response) {
                displayDialog.hideProgress();
                ArrayList<CustomerModel> customerModels = (ArrayList<CustomerModel>) response.body();
                // A null or empty list leaves the company name unset. Only the first customer's
                // name is stored.
                if (customerModels != null && customerModels.size() > 0) {
                    CustomerModel customerModel = customerModels.get(0);
                    sharedPrefClass.setKeyCompanyname(customerModel.getCompanyName());
                }

                Intent intent = new Intent(LoginScreen.this, Dashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_scale_out);
                finish();
            }

            @Override
            public void onFailure(Call<List<CustomerModel>> call, Throwable t) {
                displayDialog.hideProgress();
                // Even when the lookup fails, the dashboard opens, because the company name is not
                // required to continue.
                Intent intent = new Intent(LoginScreen.this, Dashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_scale_out);
                finish();
            }
        });
    }

}
