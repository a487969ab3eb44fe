/*
 * Handles incoming SMS broadcasts. For a real delivery it decodes the PDU array into SmsMessage
 * objects and looks up the sender's contact id. When the app is the default SMS app, or contact
 * settings enable that contact, it aborts the ordered broadcast and hands the messages to a
 * ReceivedMessageTask on a new thread. The FAKE_SMS_RECEIVED action skips decoding and passes the
 * address and contact id to MessageIntentService through WakefulIntentService. storeMessage is the
 * static step that joins the parts and inserts one MessageItem into MessageDatabase.
 */
package com.melsarix.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.melsarix.sms.service.MessageIntentService;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ContactLookup;
import unnamed.ContactSettings;
import unnamed.MessageDatabase;
import unnamed.MessageItem;
import unnamed.ReceivedMessageTask;

public class SMSReceiver extends BroadcastReceiver {

    private static final String TAG = SMSReceiver.class.getSimpleName();
    
    public static String getTag() {
		return TAG;
	}

	@Override
    public void onReceive(final Context context, Intent intent) {
		
		AppUtils.trackEvent(context, "message_action", "recieve_global_sms", null, 0L);
        

        //Check if message received
        if( intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") ) {
        	
        	// Returning here, before any decoding or abort, leaves the broadcast untouched for
        	// other receivers.
        	if (!AppUtils.canInterceptSms(context)) {
        		return;
        	}
        	
        	boolean isDefault = AppSettings.isDefaultSmsApp(context);
        	
        	//Get the message data
        	Object[] objects = (Object[])intent.getSerializableExtra("pdus");
        	// The extra holds plain Object elements, so each one is cast to byte[] before
        	// SmsMessage can decode it.
        	byte[][] pdus = new byte[objects.length][];
			for (int i = 0; i < objects.length; i++) {
				pdus[i] = (byte[])objects[i];
			}
    		final SmsMessage[] messages = new SmsMessage[pdus.length];
    		for (int i = 0; i < pdus.length; i++) {
    			messages[i] = SmsMessage.createFromPdu(pdus[i]);
    		}
    		
    		//Get the contact id of the received message
    		String address = (messages != null && messages.length > 0) ? 
    				messages[0].getDisplayOriginatingAddress() : "";
    		// Only the first part's originating address is used, both for the contact lookup and
    		// later in storeMessage.
    		int contactId = ContactLookup.getContactId(context, address);
    		
    		ContactSettings contactSettings = new ContactSettings(context);
        	// As default app every message is kept. Otherwise only messages from contacts enabled
        	// in ContactSettings go past this point.
        	if (!isDefault && !contactSettings.isEnabledFor(contactId)) {
        		return;
        	}
        	
        	//Keep this message from lower-priority receivers
        	abortBroadcast();
        	AppUtils.trackEvent(context, "message_action", "recieve_ninja_sms", null, 0L);

            // The task holds the broadcast open until the message is stored
            new Thread(new ReceivedMessageTask(this, context, messages, contactId)).start();

        //Check for a fake sms intent
        } else if (intent.getAction().equals("FAKE_SMS_RECEIVED")) {
        	Intent messageIntent = new Intent(context.getApplicationContext(), MessageIntentService.class);
        	messageIntent.putExtra("requestCode", 0);
			
			String address = intent.getStringExtra("address");
        	int contactId = ContactLookup.getContactId(context, address);
        	messageIntent.putExtra("contactId", contactId);
			messageIntent.putExtra("address", address);
			WakefulIntentService.sendWakefulWork(context, messageIntent);
        }
    }
    
    /**
     * The sender address comes from msgs[0], so the array must hold at least one part and its
     * first element must be non-null. An errorCode of -1 is stored as 0 and any other value as
     * given, so -1 gives 0 and 2 gives 2.
     */
    public static MessageItem storeMessage(Context context, SmsMessage[] msgs, int errorCode) {
		final SmsMessage sms = msgs[0];
        final String address = sms.getDisplayOriginatingAddress();
        long threadId = MessageDatabase.getThreadId(context, address);

        String body;
        if (msgs.length == 1) {
            body = sms.getDisplayMessageBody();
        } else {
            StringBuilder bodyText = new StringBuilder();
            // Null parts are skipped and the rest are joined in array order, so parts A, null, B
            // give the body "AB".
            for (int i = 0; i < msgs.length; i++) {
            	if (msgs[i] != null)
            		bodyText.append(msgs[i].getDisplayMessageBody());
            }
            body = bodyText.toString();
        }
        body = replaceFormFeeds(body);
        
        MessageItem message = new MessageItem(
        		0,
        		address, errorCode == -1 ? 0 : errorCode,
        		"", String.valueOf(System.currentTimeMillis()),
        		false,
        		1,
        		body);
        message.setThreadId(threadId);
    	MessageDatabase.insertMessage(context, message);
		
		
        return message;
    	
	}
    
    /**
     * Every form feed character in the joined body becomes a newline.
     */
    private static String replaceFormFeeds(String s) {
        return s.replace('\f', '\n');
    }

}
