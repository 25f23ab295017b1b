/*
 * Runs UnionRetryReward against the local server, with retry tasks written straight into the
 * union_sdk preferences as a JSON array under retry_tasks. Loading sends the unexpired tasks for a
 * status check, keeps those the server marks valid and reports the counts. Converting removes a
 * task from the store only when the server accepts it.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.utils.UnionRetryTask;

import localserver.ServerTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UnionRetryRewardTest extends ServerTestBase {

    /**
     * Each task is given as llsid, convert_type and an expiry offset in ms added to now; a
     * negative offset stores a task that has already expired.
     */
    private void store(Object[]... tasks) throws Exception {
        JSONArray array = new JSONArray();
        for (Object[] task : tasks) {
            array.put(new JSONObject().put("platform", "ks").put("llsid", task[0]).put("product_name", "app")
                    .put("convert_type", task[1]).put("expire_time", System.currentTimeMillis() + (long) task[2]));
        }
        context.getSharedPreferences("union_sdk", 0).edit().putString("retry_tasks", array.toString()).commit();
    }

    /**
     * Reads the tasks back through UnionRetryTask, so the test sees what the store holds after a
     * conversion.
     */
    private List<String> storedLlsids() {
        List<String> llsids = new ArrayList<>();
        for (UnionRetryTaskInfo task : UnionRetryTask.getAllTaskInfo(context)) {
            llsids.add(task.getLlsid());
        }
        return llsids;
    }

    @Test
    public void loadAllTasksListsUnexpiredTasksOfValidStatus() throws Exception {
        // Server status: llsid-1 1, llsid-2 0, llsid-3 2, llsid-4 1; llsid-5 is past its time.
        store(new Object[]{"ks-llsid-1", 1, 60000L}, new Object[]{"ks-llsid-2", 1, 60000L},
                new Object[]{"ks-llsid-3", 180, 60000L}, new Object[]{"ks-llsid-4", 180, 60000L},
                new Object[]{"ks-llsid-5", 1, -1L});
        List<String> loaded = new ArrayList<>();
        // Each callback appends to one list, so the order of results shows; "done" marks the end
        // of a successful load.
        UnionRetryReward.loadAllTasks(context, new UnionRetryReward.OnRetryTaskLoadListener() {
            @Override
            public void onTasksLoaded(List<UnionRetryTaskInfo> tasks) {
                for (UnionRetryTaskInfo task : tasks) {
                    loaded.add(task.getLlsid());
                }
                loaded.add("done");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loaded.add("error " + errorMsg);
            }
        });
        assertTrue(waitFor(() -> !loaded.isEmpty(), 5000));
        // Only llsid-1 and llsid-3 come back; llsid-1 and llsid-4 share a status but not a
        // convert_type, so validity depends on both.
        assertEquals(List.of("ks-llsid-1", "ks-llsid-3", "done"), loaded);
        // The expired llsid-5 is left out of the status request, so four tasks are sent.
        assertEquals(4, server.received("/union/retry/status").get(0).getJSONArray("tasks").length());
        assertTrue(waitFor(() -> !server.received("/report").isEmpty(), 5000));
        JSONObject report = server.received("/report").get(0);
        assertEquals("load_all_tasks_success", report.getString("event"));
        JSONObject counts = report.getJSONObject("data");
        // The report counts the four tasks sent for a status check and the two found valid.
        assertEquals(4, counts.getInt("total_tasks"));
        assertEquals(2, counts.getInt("valid_tasks"));
    }

    @Test
    public void convertTaskRemovesAcceptedTaskAndKeepsRefusedOne() throws Exception {
        store(new Object[]{"ks-llsid-1", 1, 60000L}, new Object[]{"ks-llsid-9", 1, 60000L});
        List<String> results = new ArrayList<>();
        UnionRetryReward.OnRetryTaskConvertListener listener = new UnionRetryReward.OnRetryTaskConvertListener() {
            @Override
            public void onConvertSuccess() {
                results.add("success");
            }

            @Override
            public void onConvertFailed(int errorCode, String errorMsg) {
                results.add("failed");
            }
        };
        List<UnionRetryTaskInfo> tasks = UnionRetryTask.getAllTaskInfo(context);
        // The server accepts llsid-1, so this conversion succeeds and that task leaves the store.
        UnionRetryReward.convertTask(context, tasks.get(0), listener);
        assertTrue(waitFor(() -> results.size() == 1, 5000));
        // The server does not know llsid-9.
        UnionRetryReward.convertTask(context, tasks.get(1), listener);
        // Results keep call order; only the refused llsid-9 stays stored.
        assertTrue(waitFor(() -> results.size() == 2, 5000));
        assertEquals(List.of("success", "failed"), results);
        assertEquals(List.of("ks-llsid-9"), storedLlsids());
    }
}
