/*
 * Starts SecretGarden_Service after boot and again when the service's restart alarm fires; every
 * broadcast also shows a toast naming its action.
 */
package com.dradevo.secretgarden.photo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class SecretGarden_Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "receiver start.." + intent.getAction(), Toast.LENGTH_SHORT).show();
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){

			Toast.makeText(context, "android.intent.action.BOOT_COMPLETED", Toast.LENGTH_SHORT).show();


			ComponentName cName = new ComponentName(context.getPackageName(), SecretGarden_Service.class.getName());


			// startService returns null when the service cannot be found, which is what the two
			// log lines report.
			ComponentName svcName = context.startService(new Intent().setComponent(cName));
			if (svcName == null)
				Log.e("error", "실행안됨");
			else
				Log.e("OK", "실행됨");
		}

		// Must match the action the service sets on its restart alarm.
		String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.Restart.SecretGarden_Service";
		if(intent.getAction().equals(ACTION_RESTART_PERSISTENTSERVICE))
		{

			Intent i = new Intent(context, SecretGarden_Service.class);
			context.startService(i);
		}
	}

}
