// Stand-in for the host app's message bus: HTTP tasks by command, listeners by command.
// sendMessage posts the message's params to its task's URL on a worker thread, builds the task's
// response class from the answer and hands it to that command's listeners on the main thread.
package com.baidu.adp.framework;

import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.tbadk.task.TbHttpMessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.FormPost;

public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    private final Map<Integer, TbHttpMessageTask> tasks = new HashMap<Integer, TbHttpMessageTask>();
    private final List<MessageListener<?>> listeners = new ArrayList<MessageListener<?>>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerTask(TbHttpMessageTask task) {
        tasks.put(task.getCmd(), task);
    }

    public synchronized void registerListener(MessageListener<?> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterListener(MessageListener<?> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void dispatch(ResponsedMessage message) {
        List<MessageListener<?>> targets;
        synchronized (this) {
            targets = new ArrayList<MessageListener<?>>(listeners);
        }
        for (MessageListener listener : targets) {
            if (listener.getCmd() == message.getCmd()) {
                listener.onMessage(message);
            }
        }
    }

    public void sendMessage(final HttpMessage message) {
        final TbHttpMessageTask task;
        synchronized (this) {
            task = tasks.get(message.getCmd());
        }
        if (task == null) {
            throw new IllegalStateException("no task registered for command " + message.getCmd());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponsedMessage response = answer(task, message);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(response);
                    }
                });
            }
        }).start();
    }

    private static HttpResponsedMessage answer(TbHttpMessageTask task, HttpMessage message) {
        HttpResponsedMessage response;
        try {
            response = task.getResponsedClass().getConstructor(int.class).newInstance(message.getCmd());
        } catch (Exception e) {
            response = new HttpResponsedMessage(message.getCmd());
        }
        try {
            FormPost answer = FormPost.post(task.getUrl(), message.getParams(), null);
            response.setStatusCode(answer.status);
            if (answer.status == 200) {
                response.decodeInBackGround(message.getCmd(), answer.body.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            if (response.getStatusCode() == 0) {
                response.setStatusCode(-1);
            }
            response.setError(-1);
        }
        return response;
    }
}
