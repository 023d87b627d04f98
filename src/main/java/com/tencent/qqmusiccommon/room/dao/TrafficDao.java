/*
 * Room DAO for TrafficEntity records, each tagged with a trafficSource, a fileType and a
 * timestamp. Insert, update, delete, getAll and getByFileType suspend through a Continuation,
 * while getByFilter, getByTimeRangeAndSource and deleteBefore block the caller. Insert and update
 * use REPLACE, so writing a record whose key already exists overwrites it.
 */
package com.tencent.qqmusiccommon.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.tencent.qqmusiccommon.room.entity.TrafficEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The time ranges are half-open: startTime is included and endTime excluded, so adjacent windows
 * such as [0,100) and [100,200) never count one record twice. deleteBefore removes only records
 * strictly older than the threshold, keeps one stamped exactly at it, and returns how many rows it
 * removed.
 */
@Dao
public interface TrafficDao {

    /**
     * 插入流量数据
     * @param traffic 流量实体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
     Object insertTraffic(@NotNull TrafficEntity traffic, @NotNull Continuation<? super Unit> completion);

    /**
     * 更新流量数据
     * @param traffic 流量实体
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object updateTraffic(@NotNull TrafficEntity traffic, @NotNull Continuation<? super Unit> completion);

    /**
     * 删除流量数据
     * @param traffic 流量实体
     */
    @Delete
    @Nullable
    Object deleteTraffic(@NotNull TrafficEntity traffic, @NotNull Continuation<? super Unit> completion);

    /**
     * 按条件查询流量: 流量来源trafficSource，流量类型fileType，时间戳timestamp
     */
    @Query("SELECT * FROM TrafficEntity WHERE timestamp >= :startTime AND timestamp < :endTime AND trafficSource = :source AND fileType = :type")
    @NotNull
     List<TrafficEntity> getByFilter(int source, int type, long startTime, long endTime);

    /**
     * 查询所有数据
     */
    @Query("SELECT * FROM TrafficEntity")
    @Nullable
    Object getAll(@NotNull Continuation<? super List<TrafficEntity>> completion);

    /**
     * 按类型精准查询
     */
    @Query("SELECT * FROM TrafficEntity WHERE fileType = :fileType")
    @Nullable
    Object getByFileType(int fileType, @NotNull Continuation<? super List<TrafficEntity>> completion);

    /**
     * 按时间范围和来源查询
     */
    @Query("SELECT * FROM TrafficEntity WHERE timestamp >= :startTime AND timestamp < :endTime AND trafficSource = :source")
    @NotNull
     List<TrafficEntity> getByTimeRangeAndSource(int source, long startTime, long endTime);

    /**
     * 删除指定时间之前的旧数据
     */
    @Query("DELETE FROM TrafficEntity WHERE timestamp < :thresholdTimestamp")
    int deleteBefore(long thresholdTimestamp);

}
