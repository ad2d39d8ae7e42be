/*
 * Pulls a code from incoming SMS parts that contain "OTP Code", caches it in TemporaryCache, and
 * stores it with the saved mobile number as an OTP object under "otpHolder". It then announces it
 * through a local broadcast named MessageRecieved so in-app listeners can react.
 */
package com.belmevik.library.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import com.belmevik.library.model.OTP;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.TemporaryCache;

public class ReadSMSReceiver extends BroadcastReceiver {
    public static String MessageRecieved = "OTP MESSAGE RECIEVED";
    private String TAG = ReadSMSReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        String otp = "";
        // "pdus" holds one byte array per message part; each part is decoded and scanned on its
        // own.
        Object[] pdusObj = (Object[]) bundle.get("pdus");
        for (int i = 0; i < pdusObj.length; i++) {

            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
            currentMessage.getDisplayOriginatingAddress();

            String message = currentMessage.getMessageBody();

            if(message.contains("OTP Code") ){
                // The text after the first marker becomes the code: "Your OTP Code 4821" splits
                // into "Your " and " 4821", which trims to "4821".
                String[] split = message.split("OTP Code");
                if(split.length > 1)
                    otp = split[1];

                if(otp != null)
                    otp = otp.trim();
            }


            Logger.e(TAG,"OTP received");

            String mobileNumber = AppPreferenceManager.get(context).getString("mobileNumber");
            // otp persists across parts, so a part without the marker republishes the last code
            // found; nothing is published while no code has been found.
            if (otp.isEmpty())
                continue;
            TemporaryCache.getInstance().setOTP(otp+"");

            try {
                OTP otpMessage = new OTP();
                // Long.parseLong throws on non-digit text such as "4821 valid". The stored object
                // is then skipped, but the cache still holds the string and the broadcast still
                // goes out.
                otpMessage.setOtp(Long.parseLong(otp));
                otpMessage.setMobileNo(mobileNumber);
                AppPreferenceManager.get(context).putObject("otpHolder", otpMessage);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Sent for every part once a code has been found.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MessageRecieved));


        }
    }
}
