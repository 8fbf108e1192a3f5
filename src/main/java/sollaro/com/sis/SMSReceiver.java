/*
 * Keeps only broadcasts with the SMS retriever action and requires a listener, extras and a
 * SUCCESS status. It then takes the first standalone run of digits from the message text and hands
 * it to the listener.
 */
package sollaro.com.sis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS that the SMS retriever hands over and passes the code in it (4 to 6 digits) to the
 * listener.
 */
public class SMSReceiver extends BroadcastReceiver {

    private OtpListener otpListener;

    public void setOtpListener(OtpListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set the broadcast is dropped, so the listener must be set before the
        // SMS can arrive.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpListener == null)
            return;
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
            // \b on both sides rejects longer numbers: "code 12345 for" gives 12345, while
            // "1234567" on its own matches nothing.
            Matcher matcher = Pattern.compile("\\b(\\d{4,6})\\b").matcher(message);
            if (matcher.find())
                otpListener.onOtpReceived(matcher.group(1));
        }
    }

    public interface OtpListener {
        void onOtpReceived(String otp);
    }
}
