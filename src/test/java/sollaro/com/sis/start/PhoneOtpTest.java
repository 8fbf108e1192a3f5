package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.SMSReceiver;
import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Phone sign-up: the key service, the code sent, and the SMS the retriever hands in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOtpTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("sis.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JSONObject requestCode(AppCompatActivity host, String phone, String type) {
        SignUpViewModel viewModel = new SignUpViewModel();
        MutableLiveData<String> signed = viewModel.sendOtp(host, phone, type);
        Wait.until(() -> signed.getValue() != null);
        MutableLiveData<JSONObject> sent = viewModel.sendOtpAlternate(signed.getValue());
        Wait.until(() -> sent.getValue() != null);
        return sent.getValue();
    }

    @Test
    public void codeSentAndReadFromSms() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String phone = "+15550100111";
        assertTrue(requestCode(host, phone, "0").getBoolean("status"));

        String[] received = new String[1];
        SMSReceiver receiver = new SMSReceiver();
        receiver.setOtpListener(otp -> received[0] = otp);
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + server.otpFor(phone) + "\nFA+9qCX9VSu");
        receiver.onReceive(host, new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        assertEquals(server.otpFor(phone), received[0]);
    }

    @Test
    public void loginWithUnknownNumberIsRefused() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JSONObject answer = requestCode(host, "+15550100999", "1");
        assertFalse(answer.getBoolean("status"));
        assertFalse(answer.getBoolean("pnumber"));
    }
}
