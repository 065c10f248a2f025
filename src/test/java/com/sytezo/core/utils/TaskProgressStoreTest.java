/*
 * Checks how TaskProgressStore builds keys and keeps records in its own preferences file, next to
 * a JSON-array index of the saved keys. The tests read that index straight from the preferences to
 * see that it stays free of duplicates and shrinks on clean-up and removal.
 */
package com.sytezo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytezo.core.bean.TaskProgressRecord;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TaskProgressStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Same preferences file the store writes, read directly to inspect the key index.
     */
    private SharedPreferences sp() {
        return context.getSharedPreferences("sp_task_progress", Context.MODE_PRIVATE);
    }

    private static TaskProgressRecord record(int retainTime, String createDate) {
        TaskProgressRecord record = new TaskProgressRecord();
        record.retainTime = retainTime;
        record.createDate = createDate;
        return record;
    }

    @Test
    public void keysUseAPlaceholderForEveryEmptyPart() {
        // Null and empty parts both become _, and the parts are joined with |.
        assertEquals("7|_|_|a|g1", TaskProgressStore.buildKey("7", null, "", "a", "g1"));
        // A null first argument turns into three placeholders ahead of the two given parts.
        assertEquals("_|_|_|t|o", TaskProgressStore.buildKeyFromContext(null, "t", "o"));
    }

    @Test
    public void savedRecordsAreIndexedAndOnlyTodaysSurviveTheCleanUp() throws Exception {
        TaskProgressStore.save(context, "today", record(5, null));
        TaskProgressStore.save(context, "old", record(3, "2000-01-01"));
        // Saving the same key again overwrites the record, so the index still lists two keys and
        // load returns retainTime 4.
        TaskProgressStore.save(context, "today", record(4, null));
        assertEquals(2, new JSONArray(sp().getString("task_progress_keys", "")).length());
        assertEquals(4, TaskProgressStore.load(context, "today").retainTime);

        // The record dated 2000-01-01 is dropped, while the one saved without a createDate stays.
        TaskProgressStore.cleanExpired(context);
        assertNull(TaskProgressStore.load(context, "old"));
        assertEquals("[\"today\"]", sp().getString("task_progress_keys", ""));

        // Removal deletes the record and empties the index to [].
        TaskProgressStore.remove(context, "today");
        assertNull(TaskProgressStore.load(context, "today"));
        assertEquals("[]", sp().getString("task_progress_keys", ""));
    }
}
