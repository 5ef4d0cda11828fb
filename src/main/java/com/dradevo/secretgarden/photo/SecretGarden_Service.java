/*
 * Long-running service that checks every five minutes whether this app's task is in front and,
 * when it is not, deletes the files in the app's tmp directory. A single background thread loops
 * while bRunning is true. onDestroy clears the flag and sets a repeating alarm whose broadcast
 * makes SecretGarden_Receiver start the service again. onCreate cancels that alarm once the
 * service is back.
 */
package com.dradevo.secretgarden.photo;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.dradevo.common.Util;

import java.io.File;
import java.util.List;

public class SecretGarden_Service extends Service {
    /**
     * Volatile because the worker thread reads it while lifecycle callbacks on the main thread
     * write it.
     */
    private volatile boolean bRunning;
	private String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.Restart.SecretGarden_Service";
	
    @Override
    public void onCreate() {
        super.onCreate();
        unregisterRestartAlarm();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the loop runs creates no extra thread.
        if (bRunning == true) {
            return START_STICKY_COMPATIBILITY;
        }
        
        bRunning = true;
        startCheckTmp();
 
        return START_NOT_STICKY;
    }
     
    private void startCheckTmp() {
         
    	Thread mThread = new Thread(new Runnable() {
             
            @Override
            public void run() {
            	while(bRunning){
            		try {
            			// 300000 ms is five minutes. Clearing bRunning ends the loop only after
            			// the current sleep finishes, and an interrupt just moves on to the next
            			// pass.
            			Thread.sleep(300000);

            			boolean bFind = findSecretGarden();
            			if ( !bFind ){
            				// 시크릿가든애플리케이션이 동작하고 있지 않을때...
            				// tmp 디렉토리는비운다..
            				deleteTmp();
            			}
            			
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	}
            }
        });
         
        mThread.start();
    }

    @Override    public void onDestroy() {
        super.onDestroy();
        bRunning = false;
        registerRestartAlarm();
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    
    private void registerRestartAlarm()
    {
    	Intent intent = new Intent(this,SecretGarden_Receiver.class);
    	intent.setAction(ACTION_RESTART_PERSISTENTSERVICE);
    	// Register and cancel build the same intent, action and request code 0, so cancel matches
    	// the pending intent that was registered.
    	PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

    	long firstTime = SystemClock.elapsedRealtime();
    	firstTime += 1000; 
    	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

    	// The first broadcast comes one second after destruction, then one every 10 seconds until
    	// the recreated service's onCreate cancels the alarm.
    	am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,10000, sender);
    }
    
    private void unregisterRestartAlarm()
    {
    	Intent intent = new Intent(this,SecretGarden_Receiver.class);
    	intent.setAction(ACTION_RESTART_PERSISTENTSERVICE);
    	PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
    	
    	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
    	am.cancel(sender);
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
            return null;
    }
	 
	private boolean findSecretGarden(){

		boolean retval = false;

		ActivityManager activityapp = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		@SuppressWarnings("unused")
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityapp.getRunningAppProcesses();
		// Only the most recent task is fetched; the app counts as running only when that task's
		// top activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> task= activityapp.getRunningTasks(1);
		if(task!=null && task.size()>0)
		{
			ComponentName topActivity = task.get(0).topActivity;
			String strPackage = topActivity.getPackageName();
			String pack = getPackageName();
			if(strPackage.equals(pack)){

				retval = true;
			}
		}

		return retval;
	}
    private void deleteTmp(){
    	
    	Util util = new Util(this);
		String dir = util.openOrCreateDirectory("tmp"); // 디렉토리 생성
		
		File f = new File(dir);
		String[] strFiles  = f.list();
		// No folder to list while the card is not mounted
		if ( strFiles == null ) return;
		// Plain files are deleted and subdirectories are kept; a failed delete is ignored until
		// the next pass.
		for ( int i=0;i<strFiles.length;i++ ){
			File file = new File(dir+"/"+strFiles[i]);
			if ( !file.isDirectory() ) {
				file.delete();
			}
		}
    }
}
