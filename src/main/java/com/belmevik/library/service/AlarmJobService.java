package com.belmevik.library.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * Periodic trigger built from one-shot jobs. Each run reschedules itself and then starts
 * AlarmIntentService.
 */
@RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
public class AlarmJobService extends JobService {

    private static final int JOB_ID = 165;
    private static final int PERIOD_TIME = 15 * 60 * 1000;
    // PERIOD_TIME is the delay between two consecutive triggers in milliseconds.

    /**
     * Schedule the start of the service roughly every 15 minutes
     */
    public static void scheduleAlarmJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        // Only the JOB_ID job is dropped; the app's other jobs stay scheduled.
        jobScheduler.cancel(JOB_ID);
        ComponentName componentName = new ComponentName(context, AlarmJobService.class);

        // Runs no sooner than 900000 ms (15 min) and no later than 945000 ms (15 min plus 5%, i.e.
        // 15 min 45 s), on any network.
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(JOB_ID, componentName)
                .setMinimumLatency(PERIOD_TIME)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(PERIOD_TIME + PERIOD_TIME * 5 / 100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobInfoBuilder.setMinimumLatency(PERIOD_TIME)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        jobInfoBuilder.setRequiresDeviceIdle(false);

        JobScheduler jobScheduler2 = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler2.schedule(jobInfoBuilder.build());
    }


    /**
     * Method triggered when Android System starts the job scheduler
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Re-registering job
        try {
            // Rescheduling comes first, so the next run is booked even if starting the service
            // throws. Errors are swallowed.
            scheduleAlarmJob(getApplicationContext());
            AlarmIntentService.startService();
        } catch (Exception e) { }

        // false means the job is finished on return, because the work is handed to the service.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        /* Not using this in this case */
        return true;
    }


}
