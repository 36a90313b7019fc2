/*
 * Keeps a lazily created singleton that adds up app run time in the store under yzAppRunTime and
 * sends the total as an event. Time comes either from the span between a saved active timestamp
 * and now, in seconds, or from durations passed in. init must supply the store before either save
 * method runs.
 */
package com.velsavex.statistics;

import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.utils.LogUtils;

/** 跟踪app使用时长
 *
 *
 */
public class YwAppUseDurationManager  {

    private String TAG = "YzAppUseDurationManager";

    private static YwAppUseDurationManager instance;

    private DataStore dataStore = null;

    //计算运行时间
    long duration = 0;
    //活动的时戳
    long activeTime = 0;
    //前台时戳
    long foregroundTs = 0;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public synchronized static YwAppUseDurationManager getIntance(){
        if(instance==null){
            instance = new YwAppUseDurationManager();
        }
        return instance;
    }

    /**
     * 初始化，保存数据存储
     * @param dataStore
     */
    public void init(DataStore dataStore){
        LogUtils.d(TAG,"[init]");
        this.dataStore = dataStore;
    }

    /**
     * 保存活动的时戳
     * @param activeTs
     */
    public void saveActiveTs(long activeTs){
        LogUtils.d(TAG,"app activeTime :"+activeTs);
        this.activeTime = activeTs;
    }

    /**
     * 发送app使用时长
     */
    public void saveAppUseDuration(){
        LogUtils.d(TAG,"saveAppUseDuration :"+activeTime+":"+System.currentTimeMillis()+":"+(System.currentTimeMillis()-activeTime));
        long usedDuration = dataStore.getLong("yzAppRunTime", 0);
        // Seconds since saveActiveTs: activeTime 10000 ms and now 25500 ms give 15.
        long duration = (System.currentTimeMillis()-activeTime)/1000;
        long totalUsedDuration = usedDuration + duration;
        // The new total is stored, then sent as an event value cast to int; any exception is
        // swallowed.
        try{
            LogUtils.d(TAG,"usedDuration :"+usedDuration+":"+duration+":"+(duration/1000));

            LogUtils.d(TAG,"totalUsedDuration :"+totalUsedDuration);
            // 记录到本地存储
            dataStore.putLong("yzAppRunTime",totalUsedDuration);
            // 发送事件
            YwStatisticsEventManager.eventWithNameAndValue("sys_event_duration",(int)totalUsedDuration);
        }catch(Exception e){
        }
    }
    /**
     * 保存运行时长
     */
    public void saveDuation(long during){
        // Adds during to the stored total as passed, with no unit conversion, and writes it back.
        duration = dataStore.getLong("yzAppRunTime", 0);
        LogUtils.d(TAG,"duration :"+during);
        duration += during;
        dataStore.putLong("yzAppRunTime", duration);
        LogUtils.d(TAG,"total duration:"+(duration+during)/1000);
    }
    /**
     * 保存前台时戳
     * @param foregroundTs
     */
    public void saveForegroundTs(long foregroundTs){
        this.foregroundTs = foregroundTs;
    }
}
