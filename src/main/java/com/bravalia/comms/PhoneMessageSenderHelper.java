/*
 * Sends a message from this device to every connected Wearable node. Each send call starts a
 * SendMessage task on AsyncTask's shared pool. That task asks the node client for connected nodes;
 * when the query succeeds, the result replaces the shared static nodeList, and a callback sends
 * the JSON to each node in it. The node-query callbacks run on messagingExecutor, and nodeList is
 * locked both while it is replaced and while it is walked.
 */
package com.bravalia.comms;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.bravalia.comms.messages.InvalidMessage;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.comms.messages.WhittakerMessageSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhoneMessageSenderHelper {

    private static int numCores = Runtime.getRuntime().availableProcessors();
    /**
     * A fixed pool of twice the core count with an unbounded queue, so 4 cores give 8 threads;
     * extra tasks wait in the queue and are not rejected.
     */
    private static ThreadPoolExecutor messagingExecutor = new ThreadPoolExecutor(numCores * 2, numCores * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Shared by all SendMessage tasks; every access in this class holds its own lock.
     */
    private static final List<Node> nodeList = new ArrayList<>();


    public static void sendMessageToPhone(Context context, String json) {
        new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, json);
    }


    public static void sendMessageToPhone(Context context, WhittakerMessage whittakerMessage ) throws InvalidMessage {

        // Serialises the message up front, so an InvalidMessage reaches the caller before any
        // background task starts.
        String json = WhittakerMessageSerializer.from(whittakerMessage);
        new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, json);
    }

    private static class SendMessage extends AsyncTask<Object, Void, Void> {

        private boolean logEnabled;

        /**
         * Queries connected nodes asynchronously. The callback runs only when the task succeeds
         * with a non-null list, so on failure nothing is sent and nothing is logged.
         */
        private void getNodes(Context context, Runnable callback) {
            try {
                Task<List<Node>> nodeListTask = Wearable.getNodeClient(context).getConnectedNodes();

                nodeListTask.addOnCompleteListener(messagingExecutor, task -> {
                    if (task.isSuccessful()) {
                        final List<Node> nodes = task.getResult();
                        if (nodes == null) {
                            return;
                        }
                        synchronized (nodeList) {
                            nodeList.clear();
                            nodeList.addAll(nodes); // update the node list
                        }
                        callback.run();
                    }
                });
            }
            catch (Exception e) {
                // Catches only exceptions thrown while starting the query; failures of the query
                // itself come back through the task listener above.
                if (logEnabled) Log.d("photowear", "Exception in getNodes: " + e.getMessage());
            }
        }

        protected Void doInBackground(final Object... params) {

            try {
                Context context = (Context) params[0];
                String json = (String) params[1];
                // logEnabled is read from the manifest at the start of each task, before any path
                // that logs.
                logEnabled = CommsUtils.isLoggingEnabledInManifest(context);

                // doInBackground returns as soon as the query is started; the actual sends happen
                // later on messagingExecutor.
                getNodes(context, () -> {

                    synchronized (nodeList) {
                        for (Node node : nodeList) {
                            // Each non-null node gets the JSON as the message path with a null
                            // data payload, matching the listener service, which reads only the
                            // path; send results are not checked.
                            if (node != null) {
                                // Send the message to every connected node
                                Wearable.getMessageClient(context)
                                        .sendMessage(
                                                node.getId(),
                                                json,
                                                null
                                        );
                            }
                        }
                    }
                });
            } catch (Throwable e) {
               if(logEnabled) Log.d("photowear", "error sending message to watch", e);
            }


            return null;
        }
    }
}
