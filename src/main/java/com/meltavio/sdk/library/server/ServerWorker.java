package com.meltavio.sdk.library.server;

import java.util.LinkedList;

/**
 * Queue of server tasks; exec starts them in the order they were queued.
 */
public class ServerWorker {

    private static ServerWorker INSTANCE = new ServerWorker();

    private final LinkedList<ServerTask> queue = new LinkedList<ServerTask>();

    private ServerWorker() {
    }

    public static ServerWorker getInstance() {
        return INSTANCE;
    }

    public synchronized ServerWorker interQueue(ServerTask task) {
        queue.add(task);
        return this;
    }

    public synchronized void exec() {
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
    }
}
