/*
 * Keeps two independent slots, each mapping an item id to the last score seen for it and the time
 * that score last changed. Lookups turn that into a signed age in seconds. Each update merges a
 * new list into a spare map, using the current map for history, then swaps the two maps. A slot
 * therefore holds only the ids from its latest update. Each slot has its own lock guarding both
 * the swap and the reads. Android's ArrayMap is used from API 19 on, and HashMap below that.
 */
package com.amap.openapi;

import android.os.Build;
import android.os.SystemClock;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于元素分值做变化检查并设置权重的计算缓存
 */
public class TwoSlotCache {

    /**
     * timestamp is the elapsedRealtime in milliseconds when the score was first seen or last
     * changed. positive is false only for entries seeded into an empty slot, and it stays false
     * until that score changes.
     */
    private static class Entry {
        int score;
        long timestamp;
        boolean positive;
    }

    private Map<Long, Entry> firstMap;

    private Map<Long, Entry> firstSpare;

    private Map<Long, Entry> secondMap;

    private Map<Long, Entry> secondSpare;

    private Object firstLock = new Object();

    private Object secondLock = new Object();

    /**
     * This locks on the map object itself. Callers also hold firstLock or secondLock, so a read
     * does not overlap a swap or the clear of the old map.
     */
    private short scoreOf(Map<Long, Entry> storage, long id){
        synchronized (storage){
            Entry entry = storage.get(id);
            if(entry == null){
                return 0;
            }
            // The age is in whole seconds, clamped to 1..32767 so it fits a short and is never 0.
            // For example, 2500 ms gives 2, 0 ms gives 1, and anything over about 9 hours gives
            // 32767. A 0 result is reserved for unknown ids.
            short score = (short)Math.max(1, Math.min(32767, (nowMillis() - entry.timestamp) / 1000));
            if(!entry.positive){
                score = (short)-score;
            }
            return score;
        }
    }

    /**
     * Only ids present in input reach newMap, so an id left out of the list disappears after the
     * swap. If input repeats an id, the later item wins.
     */
    private void mergeInto(List<ScoredItem> input, Map<Long, Entry> oldMap, Map<Long, Entry> newMap){
        long now = nowMillis();

        // An empty old map means a first fill or a fill after clearAll. Every item is then stored
        // as negative with a fresh timestamp.
        if(oldMap.isEmpty()){
            for (ScoredItem item : input){
                Entry entry = new Entry();
                entry.score = item.getScore();
                entry.timestamp = now;
                entry.positive = false;
                newMap.put(item.getId(), entry);
            }
            return;
        }
        for (ScoredItem item : input){
            long itemId = item.getId();
            Entry entry = oldMap.get(itemId);
            // A new id, or one whose score changed, restarts its age and becomes positive. An
            // unchanged score keeps the old Entry object, with its timestamp and sign.
            if(entry == null){
                entry = new Entry();
                entry.score = item.getScore();
                entry.timestamp = now;
                entry.positive = true;
            }else if(entry.score != item.getScore()){
                entry.score = item.getScore();
                entry.timestamp = now;
                entry.positive = true;
            }
            newMap.put(itemId, entry);
        }
    }

    private static long nowMillis() {
        // elapsedRealtime is unaffected by wall-clock changes and keeps counting through deep
        // sleep, so ages stay monotonic.
        return SystemClock.elapsedRealtime();
    }

    public TwoSlotCache(){
        if(Build.VERSION.SDK_INT >= 19){
            firstMap = new ArrayMap<>();
            firstSpare = new ArrayMap<>();
            secondMap = new ArrayMap<>();
            secondSpare = new ArrayMap<>();
        }else{
            firstMap = new HashMap<>();
            firstSpare = new HashMap<>();
            secondMap = new HashMap<>();
            secondSpare = new HashMap<>();
        }

    }

    /**
     * 获取第一数据槽的某个数据
     *
     * @param id 数据ID
     * @return 权重
     */
    public short firstScore(long id){
        synchronized (firstLock){
            return scoreOf(firstMap, id);
        }
    }

    /**
     * 清空缓存
     */
    public void clearAll(){
        // Each slot is cleared under its own lock, so the two clears are not atomic together. The
        // next update of a cleared slot takes the empty-map path.
        synchronized (firstLock){
            firstMap.clear();
        }
        synchronized (secondLock){
            secondMap.clear();
        }
    }

    /**
     * 上传数据更新到第一数据槽
     *
     * @param uploadItems 上传的数据
     */
    public void updateFirst(List<ScoredItem> uploadItems){
        // A null or empty list leaves the slot unchanged rather than emptying it.
        if(uploadItems == null || uploadItems.isEmpty()){
            return;
        }
        synchronized (firstLock){
            mergeInto(uploadItems, firstMap, firstSpare);
            // After the swap, the old map becomes the spare and is cleared so the next merge
            // starts into an empty map. Surviving entries are already referenced from the new map.
            Map<Long, Entry> tmp = firstMap;
            firstMap = firstSpare;
            firstSpare = tmp;
            tmp.clear();
        }
    }

    /**
     * 获取第二数据槽的某个数据
     *
     * @param id 数据ID
     * @return 权重
     */
    public short secondScore(long id){
        synchronized (secondLock){
            return scoreOf(secondMap, id);
        }
    }

    /**
     * 上传数据更新到第二数据槽
     *
     * @param uploadItems 上传的数据
     */
    public void updateSecond(List<ScoredItem> uploadItems){
        if(uploadItems == null || uploadItems.isEmpty()){
            return;
        }
        synchronized (secondLock){
            // This mirrors updateFirst, but uses only the second maps and secondLock.
            mergeInto(uploadItems, secondMap, secondSpare);
            Map<Long, Entry> tmp = secondMap;
            secondMap = secondSpare;
            secondSpare = tmp;
            tmp.clear();
        }
    }

}
