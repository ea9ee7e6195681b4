/*
 * Keeps one Timer per TimeOutCommand in a static map that getInstance creates together with the
 * singleton. Starting a command schedules a task to run once per second, reusing that command's
 * Timer if it already has one. BtTimeoutCheckStop counts down a remaining-tick value and tears
 * everything down at zero. BtTimeoutStop cancels at once and removes the entry.
 */
package com.huawei.colorband.af500.command;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BtTimeoutCheckCommon {
    private static HashMap<TimeOutCommand,BtTask> mBtTaskHashMap;
    private static BtTimeoutCheckCommon instance = null;
    private BtTimeoutCheckCommon() {
    }
    
    public static BtTimeoutCheckCommon getInstance() {
        if(instance==null){
            instance = new BtTimeoutCheckCommon();
            mBtTaskHashMap = new HashMap<TimeOutCommand,BtTask>();
        }
        return instance;
    }
    public void BtTimeoutCheckStart(TimeOutCommand command, int time, TimerTask task){
        
        BtTask mBtTask;
        if( mBtTaskHashMap.containsKey(command)){
            mBtTask = mBtTaskHashMap.get(command);
            // The earlier task is cancelled before rescheduling on the same Timer; a cancelled
            // TimerTask cannot be scheduled again, so each call needs a fresh task.
            if(mBtTask.task!=null){
                mBtTask.task.cancel();
            }
             mBtTask.task = task;
             mBtTask.mTime = time;
        }else{
            mBtTask = new BtTask();
            mBtTask.timer = new Timer();
            mBtTask.task = task;
            mBtTask.mTime = time;
            
            mBtTaskHashMap.put(command, mBtTask);
           
        }
        // First run after 1000 ms, then every 1000 ms until cancelled.
        mBtTask.timer.schedule(mBtTask.task, 1000, 1000);
    }
    
    /**
     * Counts down the remaining time; returns false while time is left, true otherwise.
     */
    public boolean BtTimeoutCheckStop(TimeOutCommand command){
        boolean result = true;
        if(mBtTaskHashMap.containsKey(command)){
            BtTask mBtTask  = mBtTaskHashMap.get(command);
            // Example: started with time 3, the first two calls return false and the third reaches
            // 0, cancels and returns true; an unregistered command also returns true.
            mBtTask.mTime--;
            if(mBtTask.mTime <= 0)
            {
                mBtTask.task.cancel();
                mBtTask.timer.cancel();
                mBtTask.timer.purge();
                mBtTaskHashMap.remove(command);
            }
            else
            {
                result = false;
            }
        }
        return result;
    }
    public boolean BtTimeoutStop(TimeOutCommand command){
        if(mBtTaskHashMap.containsKey(command)){
            BtTask mBtTask  = mBtTaskHashMap.get(command);

                mBtTask.task.cancel();
                mBtTask.timer.cancel();
                mBtTask.timer.purge();
                mBtTaskHashMap.remove(command);
               
        }
        return true;
    }
    /**
     * Commands with no map entry are skipped inside BtTimeoutStop.
     */
    public void StopAllTimer(){
        for( TimeOutCommand command :TimeOutCommand.values()){
            BtTimeoutStop(command);
        }
    }

    class BtTask
    {
        int mTime;
        Timer timer;
        TimerTask task;
    };
}
